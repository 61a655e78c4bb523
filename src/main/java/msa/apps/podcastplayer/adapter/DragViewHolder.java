/*
 * Holds the title, subtitle, artwork and drag grip views of one reorderable podcast row, and
 * changes the row's background while a touch helper reports the row as picked up.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import msa.apps.podcastplayer.adapter.touch.ItemTouchStateListener;
import msa.apps.podcastplayer.ui.DragGripView;

public class DragViewHolder extends RecyclerView.ViewHolder implements ItemTouchStateListener {
    final ReorderAdapter adapter;

    TextView titleView;

    TextView subtitleView;

    ImageView artworkView;

    public DragGripView dragGrip;

    public DragViewHolder(ReorderAdapter reorderAdapter, View itemView) {
        super(itemView);
        this.adapter = reorderAdapter;
        this.titleView = (TextView) itemView.findViewById(2131755339);
        this.subtitleView = (TextView) itemView.findViewById(2131755340);
        this.artworkView = (ImageView) itemView.findViewById(2131755338);
        this.dragGrip = (DragGripView) itemView.findViewById(2131755632);
    }

    @Override
    public void onItemSelected() {
        // A fixed background color marks the held row until onItemClear runs.
        itemView.setBackgroundColor(-3355444);
    }

    @Override
    public void onItemClear() {
        // Color 0 is fully transparent, so this removes the color set in onItemSelected rather
        // than setting a new one.
        itemView.setBackgroundColor(0);
    }
}
