/*
 * Click handler for a podcast row's action button; it forwards the row's swipe layout, that button
 * and the position captured at bind time to dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final PodcastViewHolder holder;
    final int position;
    final PodcastListAdapter adapter;

    ActionClickListener2(PodcastListAdapter adapter, PodcastViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchSwipeAction(holder.swipeLayout, holder.actionButton, position);
    }
}
