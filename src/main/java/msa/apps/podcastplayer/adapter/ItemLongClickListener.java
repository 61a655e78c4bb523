/*
 * Long-click listener for CursorItemAdapter rows. It returns the callback's result, and returns
 * false when no callback is set so the long press is not consumed.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

class ItemLongClickListener
        implements View.OnLongClickListener {
    final CursorItemAdapter adapter;
    final int position;

    ItemLongClickListener(CursorItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        if (adapter.longClickListener != null) {
            return adapter.longClickListener.onItemLongClick(view, this.position);
        }
        return false;
    }
}
