/*
 * Forwards a click to the grid adapter as a swipe action on the artwork row's action view, using
 * the adapter, holder and position captured when this listener was built.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
    final GridEpisodeAdapter adapter;

    final ArtworkHolder holder;

    final int position;

    ExtraClickListener(GridEpisodeAdapter gridEpisodeAdapter, ArtworkHolder artworkHolder, int i) {
        this.adapter = gridEpisodeAdapter;
        this.holder = artworkHolder;
        this.position = i;
    }

    public void onClick(View v) {
        this.adapter.dispatchSwipeAction(this.holder.swipeLayout, this.holder.actionView, this.position);
    }
}
