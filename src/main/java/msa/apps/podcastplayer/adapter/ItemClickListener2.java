/*
 * Click handler for a swipe row's surface view that passes the row's layout, the clicked view and
 * the bound position to the adapter's item click listener.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class ItemClickListener2 implements View.OnClickListener {
    final SwipeListAdapter adapter;

    final int position;

    final SwipeLayout swipeLayout;

    ItemClickListener2(SwipeListAdapter swipeListAdapter, SwipeLayout swipeLayout, int i) {
        this.adapter = swipeListAdapter;
        this.swipeLayout = swipeLayout;
        this.position = i;
    }

    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets clicks, and a
        // null listener does nothing.
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.swipeLayout, v, this.position);
        }
    }
}
