package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * "Yes" in the subdirectories question: the folder's subdirectories are added as well.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    PositiveClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.includeFolderContents = true;
    }
}
