/*
 * Adapts swipe layout long clicks to the fragment's onItemLongClick, passing null for the parent
 * view and 0 for the id, so that method must not rely on either.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

/**
 * Forwards long clicks on swipe layouts to the download list.
 */

class SwipeDismissListener implements OnItemLongClickListener {
    final DownloadListFragment owner;

    SwipeDismissListener(DownloadListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(SwipeLayout layout, View view, int position) {
        return owner.onItemLongClick(null, view, position, 0);
    }
}
