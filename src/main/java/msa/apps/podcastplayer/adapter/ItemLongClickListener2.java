package msa.apps.podcastplayer.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

/**
 * Long-click handler for a swipe row's surface view. It returns the adapter's long-click
 * listener's answer, or false when no listener is set, so the long click is then not consumed.
 */
class ItemLongClickListener2 implements View.OnLongClickListener {
    final SwipeListAdapter adapter;

    final int position;

    final SwipeLayout swipeLayout;

    ItemLongClickListener2(SwipeListAdapter swipeListAdapter, SwipeLayout swipeLayout, int i) {
        this.adapter = swipeListAdapter;
        this.swipeLayout = swipeLayout;
        this.position = i;
    }

    public boolean onLongClick(View v) {
        if (this.adapter.itemLongClickListener != null) {
            return this.adapter.itemLongClickListener.onItemLongClick(this.swipeLayout, v, this.position);
        }
        return false;
    }
}
