package msa.apps.podcastplayer.app;

/**
 * Swipe-to-refresh on the episode list reloads the podcast from the web.
 */
class EpisodeSwipeRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final EpisodeListFragment fragment;

    EpisodeSwipeRefreshListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshFromWeb();
    }
}
