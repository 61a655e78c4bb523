/*
 * Click handler for an episode row's header view. It captures the adapter, the holder and the
 * position at bind time, and forwards each tap to the adapter's dispatchSwipeAction together with
 * the row's swipe layout.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class EpisodeSecondaryClickListener implements View.OnClickListener {
    final EpisodeListAdapter adapter;
    final EpisodeViewHolder holder;
    final int position;

    EpisodeSecondaryClickListener(final EpisodeListAdapter adapter, final EpisodeViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.dispatchSwipeAction(holder.swipeLayout,
                holder.headerView, position);
    }
}
