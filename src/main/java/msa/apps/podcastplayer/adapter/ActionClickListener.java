/*
 * Forwards a click to the grid adapter as a swipe action on the row's delete view, using the
 * adapter, holder and position captured when this listener was built.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final GridEpisodeAdapter adapter;

    final DetailHolder holder;

    final int position;

    ActionClickListener(GridEpisodeAdapter gridEpisodeAdapter, DetailHolder detailHolder, int i) {
        this.adapter = gridEpisodeAdapter;
        this.holder = detailHolder;
        this.position = i;
    }

    public void onClick(View v) {
        this.adapter.dispatchSwipeAction(this.holder.swipeLayout, this.holder.deleteView, this.position);
    }
}
