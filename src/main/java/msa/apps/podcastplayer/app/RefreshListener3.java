/*
 * Starts a refresh from the web through the fragment each time the user pulls the list down.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * Refresh items on pull down.
 * 
 */
class RefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {

    final EpisodeListFragment owner;

    RefreshListener3(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refreshFromWeb();
    }

}
