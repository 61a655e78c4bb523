package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.view.View;

/**
 * Saves the virtual podcasts and closes the screen with RESULT_OK; with nothing added it stays open.
 */
class AddVirtualSaveClickListener implements View.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    AddVirtualSaveClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.addVirtualPodcasts()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
