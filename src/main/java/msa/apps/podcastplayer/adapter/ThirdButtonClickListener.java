/*
 * Click listener for the share button. It passes the holder's swipe layout, the share button and
 * the position from bind time to the adapter's dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {
	final EpisodeAdapter adapter;
	final EpisodeViewHolder3 holder;
    final int position;

    ThirdButtonClickListener(EpisodeAdapter adapter, EpisodeViewHolder3 holder, int position) {
        this.adapter = adapter;
		this.holder = holder;
		this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchSwipeAction(holder.swipeLayout, holder.shareButton, position);
    }
};
