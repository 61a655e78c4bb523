package msa.apps.podcastplayer.app;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final PodcastInfoActivity activity;

    PlayToggleClickListener(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    /**
     * With unsaved changes the button saves them. Otherwise it subscribes.
     */
    @Override
    public void onClick(View v) {
        if (activity.podcast.isChanged()) {
            activity.saveChanges();
        } else {
            activity.subscribe();
        }
    }
}
