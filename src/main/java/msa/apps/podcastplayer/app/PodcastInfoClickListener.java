/*
 * Click handler that only asks PodcastInfoActivity to show its reset confirmation; the clicked
 * view is ignored.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class PodcastInfoClickListener implements View.OnClickListener {
    final PodcastInfoActivity activity;

    PodcastInfoClickListener(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showResetConfirmation();
    }
}
