/*
 * Click handler on PodcastInfoActivity that branches on podSource.isChanged(): true opens the
 * unsubscribe dialog, false subscribes right away.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final PodcastInfoActivity activity;

    PlayToggleClickListener(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    /**
     * When subscribed the button asks to unsubscribe. Otherwise it subscribes.
     */
    @Override
    public void onClick(View v) {
        // PodcastRemoveTask clears this flag, and PodcastSubscribeTask sets it to the inverse of
        // the subscribed state it read.
        if (activity.podSource.isChanged()) {
            activity.showUnsubscribeDialog();
        } else {
            activity.subscribePodcast();
        }
    }
}
