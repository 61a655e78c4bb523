package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

/**
 * Forwards a long click on a swipe item to the fragment.
 * 
 */
class SwipeLongClickListener implements OnItemLongClickListener {

    final EpisodeListFragment owner;

    SwipeLongClickListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(SwipeLayout layout, View view, int position) {
        // Passes null and 0 for the adapter view and id; the fragment's result decides whether the
        // long click is consumed.
        return owner.onItemLongClick(null, view, position, 0);
    }

}
