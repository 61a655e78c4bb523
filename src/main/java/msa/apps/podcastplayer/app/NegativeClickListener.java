package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * "No" in the subdirectories question: only the chosen folder is added.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    NegativeClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.includeFolderContents = false;
    }
}
