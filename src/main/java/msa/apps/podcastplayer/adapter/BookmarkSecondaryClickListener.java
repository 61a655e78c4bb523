/*
 * Click handler for a bookmark row's secondary swipe button; it passes the row's swipe layout,
 * that button and the position captured at bind time to dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class BookmarkSecondaryClickListener implements View.OnClickListener {
    final BookmarkViewHolder holder;
    final int position;
    final PodcastListAdapter adapter;

    BookmarkSecondaryClickListener(PodcastListAdapter adapter, BookmarkViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchSwipeAction(holder.swipeLayout, holder.secondaryButton, position);
    }
}
