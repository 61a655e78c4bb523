/*
 * Presents an inner RecyclerView adapter's items followed by a list of footer views as one
 * adapter. Positions below the inner count go straight to the inner adapter, and positions at or
 * past it index into the footer list. Each footer view gets its own view type the first time one
 * is asked for it, and onCreateViewHolder wraps that very view in a holder that is never recycled.
 * A data observer registered in the constructor passes the inner adapter's change notices on to
 * this adapter, and release() unregisters it when the wrapper is dropped.
 */
package msa.apps.podcastplayer.ui.familiarrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of the wrapped adapter followed by the footer views of a FamiliarRecyclerView,
 * passing the wrapped adapter's changes on.
 */
class FooterWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types count up by one from here as footers are first seen, so the inner
     * adapter's own view types must stay clear of this range for onCreateViewHolder to tell them
     * apart.
     */
    static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter inner;
    /**
     * Held by reference rather than copied: its current size and order are read on every count,
     * type and holder lookup.
     */
    private final List<View> footers;
    /**
     * Each footer view keeps its own view type, so a holder is never reused for another footer.
     */
    private final Map<View, Integer> footerTypes = new IdentityHashMap<>();
    /**
     * Next type to hand out: of two footers, the first one asked for gets FOOTER_TYPE_BASE and the
     * second FOOTER_TYPE_BASE + 1.
     */
    private int nextFooterType = FOOTER_TYPE_BASE;
    /**
     * Inner positions are passed on unchanged, which holds because the footers come after every
     * inner item, so inner position n is also wrapper position n.
     */
    private final RecyclerView.AdapterDataObserver forwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A block move is reported as one single-item move per item, each shifted by i at both
            // ends.
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    FooterWrapAdapter(RecyclerView.Adapter inner, List<View> footers) {
        this.inner = inner;
        this.footers = footers;
        // Set here, before any observer can register on this wrapper, because RecyclerView refuses
        // a change to this setting once an adapter has observers.
        setHasStableIds(inner.hasStableIds());
        inner.registerAdapterDataObserver(forwarder);
    }

    /**
     * Without this the inner adapter keeps a reference to the wrapper and keeps notifying it.
     */
    void release() {
        inner.unregisterAdapterDataObserver(forwarder);
    }

    int getRealCount() {
        return inner.getItemCount();
    }

    boolean isFooter(int position) {
        // True only inside the footer block: with 5 inner items and 2 footers, positions 5 and 6.
        return position >= getRealCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer types are handed out lazily here, and RecyclerView asks for a position's type
        // before it creates a holder, so onCreateViewHolder finds the footer's type already in the
        // map.
        int real = getRealCount();
        if (position >= real) {
            View footer = footers.get(position - real);
            Integer type = footerTypes.get(footer);
            if (type == null) {
                type = nextFooterType++;
                footerTypes.put(footer, type);
            }
            return type;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        int real = getRealCount();
        if (position >= real) {
            // The id comes from the footer's type offset, so the first footer gets Long.MIN_VALUE
            // and the next Long.MIN_VALUE + 1.
            return Long.MIN_VALUE + (getItemViewType(position) - (long) FOOTER_TYPE_BASE);
        }
        return inner.getItemId(position);
    }

    /**
     * Scans the footers for the one that owns viewType; a type that no footer owns belongs to the
     * inner adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (View footer : footers) {
            Integer type = footerTypes.get(footer);
            if (type == null || type != viewType) {
                continue;
            }
            // A view can have only one parent, so the footer is taken out of any layout it was
            // last in before it becomes a holder's item view.
            ViewParent oldParent = footer.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(footer);
            }
            return new FooterHolder(footer);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Footer holders carry a fixed view and are not bound; only other holders reach the inner
        // adapter's raw-typed bind.
        if (holder instanceof FooterHolder) {
            return;
        }
        inner.onBindViewHolder(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    /**
     * Each lifecycle callback here filters out FooterHolder in the same way, so the inner adapter
     * only sees holders it created.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterHolder) {
            return false;
        }
        return inner.onFailedToRecycleView(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Attach and detach are passed on so the inner adapter hears of its RecyclerView as if it were
     * unwrapped.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
            // Not recyclable, so the footer view never enters the recycled pool to be reused at
            // another position.
            setIsRecyclable(false);
        }
    }
}
