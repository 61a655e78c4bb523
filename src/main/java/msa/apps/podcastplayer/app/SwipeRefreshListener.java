package msa.apps.podcastplayer.app;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Reruns the owner's query task with a null argument when the listener fires.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PodcastSubscriptionsFragment owner;

    SwipeRefreshListener(PodcastSubscriptionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.runQueryTask(null);
    }
}
