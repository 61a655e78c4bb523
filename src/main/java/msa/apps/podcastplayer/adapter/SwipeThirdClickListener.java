/*
 * Click listener for the share button in an episode row's swipe panel. It passes the row's swipe
 * layout, the share button and the position captured at bind time to the adapter's
 * dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class SwipeThirdClickListener
        implements View.OnClickListener {
    final EpisodeListAdapter3 adapter;
    final EpisodeViewHolder2 holder;
    final int position;

    SwipeThirdClickListener(EpisodeListAdapter3 adapter, EpisodeViewHolder2 holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dispatchSwipeAction(this.holder.swipeLayout, this.holder.shareButton, this.position);
    }
}
