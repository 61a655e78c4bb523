/*
 * Adapts the adapter's swipe-row long-click callback to HistoryFragment.onItemLongClick, passing
 * no parent and id 0; the fragment returns false, so the long press stays unconsumed.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

class SwipeItemLongClickListener implements OnItemLongClickListener {
    final HistoryFragment fragment;

    SwipeItemLongClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(SwipeLayout layout, View view, int position) {
        return fragment.onItemLongClick(null, view, position, 0);
    }
}
