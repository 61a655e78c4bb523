/*
 * Adapts the adapter's swipe-row click callback to HistoryFragment.onItemClick, passing no parent
 * and id 0, so only the row view and position matter.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

class SwipeItemClickListener implements OnItemClickListener {
    final HistoryFragment fragment;

    SwipeItemClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(SwipeLayout layout, View view, int position) {
        fragment.onItemClick(null, view, position, 0);
    }
}
