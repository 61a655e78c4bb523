/*
 * Forwards any click to the activity's showConfirmDialog; which view was clicked does not matter,
 * and the activity is the only state held.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Asks whether the folder's subdirectories are added too.
 */
class AddVirtualConfirmClickListener implements View.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    AddVirtualConfirmClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showConfirmDialog();
    }
}
