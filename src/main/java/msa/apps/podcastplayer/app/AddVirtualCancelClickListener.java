/*
 * Finishes the activity on click without setting a result, so the caller gets the default
 * RESULT_CANCELED.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class AddVirtualCancelClickListener implements View.OnClickListener {
    final AddVirtualPodcastInputActivity activity;

    AddVirtualCancelClickListener(AddVirtualPodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
