package msa.apps.podcastplayer.app;

import android.support.v4.widget.cm;

/**
 * Reruns the owner's query task with a null argument when the listener fires.
 */
class SwipeRefreshListener implements cm {
    final PodcastSubscriptionsFragment owner;

    SwipeRefreshListener(PodcastSubscriptionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void a() {
        owner.runQueryTask(null);
    }
}
