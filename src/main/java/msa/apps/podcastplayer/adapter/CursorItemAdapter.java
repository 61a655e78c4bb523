/*
 * Backs a RecyclerView with a database Cursor. Item count and ids come from the cursor only while
 * dataValid is true, and each bind moves the cursor to the row before handing it to the subclass's
 * bindItem. A CursorChangeObserver registered on the current cursor keeps dataValid in step with
 * that cursor's change and invalidation events. swapCursor moves that registration to the new
 * cursor and returns the old one.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorItemAdapter
        extends RecyclerView.Adapter {
    protected Context context;
    protected OnItemClickCallback clickListener;
    protected OnItemLongClickCallback longClickListener;
    /**
     * Package-private so CursorChangeObserver can set it when the cursor reports a change or
     * invalidation.
     */
    boolean dataValid;
    private DataSetObserver mDataSetObserver;
    private Cursor mCursor;
    /**
     * Index of the "_id" column in the current cursor, or -1 when there is no cursor.
     */
    private int mRowIDColumn;

    public CursorItemAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.mCursor = cursor;
        this.dataValid = cursor != null;
        int columnIndex;
        if (this.dataValid) {
            // getColumnIndex yields -1 when the cursor has no "_id" column, unlike swapCursor,
            // which uses getColumnIndexOrThrow.
            columnIndex = this.mCursor.getColumnIndex("_id");
        } else {
            columnIndex = -1;
        }
        this.mRowIDColumn = columnIndex;
        this.mDataSetObserver = new CursorChangeObserver(this);
        if (this.mCursor != null) {
            this.mCursor.registerDataSetObserver(this.mDataSetObserver);
        }
    }

    @Override
    public int getItemCount() {
        if ((this.dataValid) && (this.mCursor != null)) {
            return this.mCursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // moveToPosition returns false for a position outside the cursor, so such positions give
        // id 0 instead of reading a row.
        if ((this.dataValid) && (this.mCursor != null) && (this.mCursor.moveToPosition(position))) {
            return this.mCursor.getLong(this.mRowIDColumn);
        }
        return 0L;
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the current cursor again returns null, not that cursor, so a caller that closes
        // the returned cursor won't close the one still in use.
        if (cursor == this.mCursor) {
            return null;
        }
        Cursor localCursor = this.mCursor;
        // The observer is taken off the old cursor first, so later events from that cursor no
        // longer flip dataValid.
        if ((localCursor != null) && (this.mDataSetObserver != null)) {
            localCursor.unregisterDataSetObserver(this.mDataSetObserver);
        }
        this.mCursor = cursor;
        if (this.mCursor != null) {
            if (this.mDataSetObserver != null) {
                this.mCursor.registerDataSetObserver(this.mDataSetObserver);
            }
            // Throws IllegalArgumentException if the new cursor lacks "_id"; by then mCursor
            // already points to it and the observer is registered on it.
            this.mRowIDColumn = cursor.getColumnIndexOrThrow("_id");
            this.dataValid = true;
            notifyDataSetChanged();
            // The old cursor is returned open; releasing it is up to the caller.
            return localCursor;
        }
        this.mRowIDColumn = -1;
        this.dataValid = false;
        notifyDataSetChanged();
        return localCursor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding needs a valid cursor; getItemCount reports 0 when dataValid is false, which
        // normally keeps this from being reached.
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!this.mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindItem(holder, this.mCursor);
        // New listeners are made on every bind, so the position they report is the one this holder
        // was last bound at.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, Cursor cursor);

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.clickListener = callback;
    }

    public Cursor getCursor() {
        return this.mCursor;
    }
}
