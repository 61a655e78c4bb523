/*
 * Click listener that a CursorItemAdapter puts on each row. It reports the view and the position
 * bound at creation to the adapter's click callback, and does nothing when no callback is set.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ItemClickListener
        implements View.OnClickListener {
    final CursorItemAdapter adapter;
    final int position;

    ItemClickListener(CursorItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(view, this.position);
        }
    }
}
