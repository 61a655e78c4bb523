package msa.apps.podcastplayer.adapter;

import android.database.DataSetObserver;

/**
 * A cursor change sets dataValid and an invalidation clears it. The adapter's
 * notifyDataSetChanged() is called after either.
 */
class CursorChangeObserver
        extends DataSetObserver {
    final CursorItemAdapter adapter;

    CursorChangeObserver(CursorItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.dataValid = false;
        adapter.notifyDataSetChanged();
    }
}
