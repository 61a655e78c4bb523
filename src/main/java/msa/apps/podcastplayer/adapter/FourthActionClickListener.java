/*
 * Click listener for the remove target of an episode row. It keeps the adapter, the holder and the
 * position from bind time, and on a click it passes the row's swipe layout and remove button to
 * dispatchSwipeAction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class FourthActionClickListener implements View.OnClickListener {
    final int position;
    final EpisodeRowViewHolder holder;
    final EpisodeListAdapter2 adapter;

    FourthActionClickListener(EpisodeListAdapter2 adaptere, EpisodeRowViewHolder holdere, int positione) {
        this.adapter = adaptere;
        this.holder = holdere;
        this.position = positione;
    }

    @Override
    public void onClick(View v) {
        adapter.dispatchSwipeAction(holder.swipeLayout, holder.removeButton, position);
    }
}
