package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DeletePodcastListener implements DialogInterface.OnClickListener {
    final SwipeButtonListener2 outer;
    final String displayName;

    DeletePodcastListener(SwipeButtonListener2 outer, String displayName) {
        this.outer = outer;
        this.displayName = displayName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed first, then removeTag runs with the display name captured at
        // swipe time.
        outer.outer.removeTag(displayName);
    }
}
