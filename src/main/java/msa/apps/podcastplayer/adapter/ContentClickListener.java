/*
 * Forwards a click to the grid adapter as a swipe action on the row's play view, using the
 * adapter, holder and position captured when this listener was built.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final GridEpisodeAdapter adapter;

    final DetailHolder holder;

    final int position;

    ContentClickListener(GridEpisodeAdapter gridEpisodeAdapter, DetailHolder detailHolder, int i) {
        this.adapter = gridEpisodeAdapter;
        this.holder = detailHolder;
        this.position = i;
    }

    public void onClick(View v) {
        this.adapter.dispatchSwipeAction(this.holder.swipeLayout, this.holder.playView, this.position);
    }
}
