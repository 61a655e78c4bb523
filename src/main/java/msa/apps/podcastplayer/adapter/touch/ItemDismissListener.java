package msa.apps.podcastplayer.adapter.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Listener for actions with ViewHolder items.
 */
public interface ItemDismissListener {

    /**
     * Receives the view holder whose item was dismissed.
     */
    void onItemDismiss(RecyclerView.ViewHolder viewHolder);

}
