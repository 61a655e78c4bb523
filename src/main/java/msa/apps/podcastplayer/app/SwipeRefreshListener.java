package msa.apps.podcastplayer.app;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh runs the owner's refresh-button action (refresh all feeds), with no view.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PodcastSubscriptionsFragment owner;

    SwipeRefreshListener(PodcastSubscriptionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.onRefreshButtonClick(null);
    }
}
