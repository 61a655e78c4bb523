/*
 * Forwards any click to the activity's showAdDialog; which view was clicked is ignored, and the
 * activity is the only state held.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Opens the folder browser.
 */
class AddVirtualBrowseClickListener implements View.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    AddVirtualBrowseClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAdDialog();
    }
}
