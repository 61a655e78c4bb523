/*
 * Opens a directory picker over the input activity when its view is clicked; the chosen folder is
 * reported to a FolderSelectedListener that reaches back to the activity through this listener.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

import msa.apps.podcastplayer.app.dialog.DirectoryPickerDialog;

class BrowseFolderClickListener implements OnClickListener {

    final UserPodcastInputActivity activity;

    BrowseFolderClickListener(UserPodcastInputActivity userPodcastInputActivity) {
        this.activity = userPodcastInputActivity;
    }

    @Override
    public void onClick(View v) {

        DirectoryPickerDialog dialog = new DirectoryPickerDialog(activity, new FolderSelectedListener(this));
        dialog.show();
        // Applied after show(), where -1 is the platform's match-parent size for both width and
        // height, so the picker fills the window.
        dialog.getWindow().setLayout(-1, -1);

    }
}
