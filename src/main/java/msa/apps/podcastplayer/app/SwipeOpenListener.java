/*
 * Passes a tap on a swipe row to the fragment's onItemClick, with a null parent and an id of 0
 * because the swipe callback supplies neither.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

/**
 * Forwards a click on a swipe item to the fragment.
 * 
 */
class SwipeOpenListener implements OnItemClickListener {

    final EpisodeListFragment owner;

    SwipeOpenListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SwipeLayout layout, View view, int position) {
        owner.onItemClick(null, view, position, 0);
    }

}
