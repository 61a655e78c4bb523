/*
 * Wraps each adapter given to setAdapter in a FooterWrapAdapter that appends the views held in
 * footerViews, while an observer on the unwrapped adapter keeps the empty view in step with its
 * item count. updateEmptyView swaps visibility between the list and the empty view, so at most one
 * of them is visible. Footer additions and removals are reported to the wrapper at positions after
 * the real items, deferred a frame if the list is computing layout. A grid layout manager gets a
 * span lookup giving footers a whole row, and one decoration both spaces and draws dividers for
 * real items only.
 */
package msa.apps.podcastplayer.ui.familiarrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.R;

/**
 * RecyclerView with footer views, a divider and an empty view. Without a layout manager from XML
 * it lays out as a vertical list. The empty view (attribute frv_emptyView, looked up among the
 * ancestors' descendants) shows while the adapter has no items, once setCanShowEmptyView(true)
 * allows it.
 */
public class FamiliarRecyclerView extends RecyclerView {

    private final List<View> footerViews = new ArrayList<>();
    /**
     * Added once in the constructor; setDivider and setDividerHeight only change its fields.
     */
    private final DividerDecoration dividerDecoration = new DividerDecoration();
    private final AdapterDataObserver emptyObserver = new EmptyViewObserver();

    private Adapter realAdapter;
    private FooterWrapAdapter wrapAdapter;
    private View emptyView;
    private int emptyViewId;
    /**
     * Stays false until setCanShowEmptyView(true), so by default the empty view is hidden.
     */
    private boolean canShowEmptyView;

    public FamiliarRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FamiliarRecyclerView, defStyle, 0);
        try {
            emptyViewId = a.getResourceId(R.styleable.FamiliarRecyclerView_frv_emptyView, 0);
            dividerDecoration.divider = a.getDrawable(R.styleable.FamiliarRecyclerView_frv_divider);
            // -1 when the attribute is absent, which makes the divider use the drawable's own
            // height.
            dividerDecoration.height = a.getDimensionPixelSize(R.styleable.FamiliarRecyclerView_frv_dividerHeight, -1);
        } finally {
            a.recycle();
        }
        addItemDecoration(dividerDecoration);
        // RecyclerView's constructor sets any layout manager named in XML; the vertical list is
        // used only without one.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Finishes the set-up once the adapter is attached: finds the empty view named in XML and
     * brings its state up to date.
     */
    public void init() {
        findEmptyView();
        updateEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the set-up on attach, when the ancestors holding an empty view named in XML are in
        // place.
        init();
    }

    private void findEmptyView() {
        // The search runs once: a view already set, by hand or by an earlier search, is kept, and
        // id 0 means none was named.
        if (emptyView != null || emptyViewId == 0) {
            return;
        }
        ViewParent parent = getParent();
        // Climbs one ancestor at a time and searches that ancestor's whole subtree, so the closest
        // match wins; it stops at the first parent that is not a View.
        while (parent instanceof View) {
            View found = ((View) parent).findViewById(emptyViewId);
            if (found != null) {
                setEmptyView(found);
                return;
            }
            parent = parent.getParent();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * While false the empty view stays hidden whatever the adapter holds (as during a load).
     */
    public void setCanShowEmptyView(boolean canShowEmptyView) {
        this.canShowEmptyView = canShowEmptyView;
        updateEmptyView();
    }

    public boolean isEmptyViewShown() {
        return emptyView != null && emptyView.getVisibility() == VISIBLE;
    }

    void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // Footers don't count: only the unwrapped adapter's items decide emptiness, and having no
        // adapter counts as empty.
        boolean empty = realAdapter == null || realAdapter.getItemCount() == 0;
        boolean show = canShowEmptyView && empty;
        emptyView.setVisibility(show ? VISIBLE : GONE);
        // When the empty view shows, the list is GONE, and the other way round.
        setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (realAdapter != null) {
            // The observer moves from the old adapter to the new one, so changes in a replaced
            // adapter no longer touch the empty view.
            realAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        realAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
        } else {
            // The wrapper is handed the same footer list, so footers added before or after this
            // call go with the adapter.
            wrapAdapter = new FooterWrapAdapter(adapter, footerViews);
            adapter.registerAdapterDataObserver(emptyObserver);
            super.setAdapter(wrapAdapter);
            // Runs again after the adapter is set, so a grid already in place gets the footer span
            // lookup.
            applyFullSpan(getLayoutManager());
        }
        updateEmptyView();
    }

    /**
     * The adapter given to setAdapter (getAdapter returns the one that adds the footers).
     */
    public Adapter getRealAdapter() {
        return realAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Also covers a grid set after the adapter.
        applyFullSpan(layout);
    }

    /**
     * Footers take a whole row of a grid.
     */
    private void applyFullSpan(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layout;
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
        // A lookup that is already this wrapper is left alone, so repeated calls never nest
        // lookups.
        if (inner instanceof FooterSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FooterSpanLookup(grid, inner));
    }

    private class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup inner;

        FooterSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapAdapter != null && wrapAdapter.isFooter(position)) {
                // A footer takes the whole row: with span count 3 it gets 3.
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position);
        }
    }

    public void addFooterView(final View view) {
        // null and views already in the list are ignored.
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        // The new footer's place in the list: with 10 real items the first footer is index 0,
        // reported at position 10.
        final int index = footerViews.size() - 1;
        if (wrapAdapter != null) {
            notifyFooters(new Runnable() {
                @Override
                public void run() {
                    // Checked again because a posted change can run after setAdapter(null) has
                    // cleared the wrapper.
                    if (wrapAdapter != null) {
                        wrapAdapter.notifyItemInserted(wrapAdapter.getRealCount() + index);
                    }
                }
            });
        }
    }

    public boolean removeFooterView(View view) {
        // The index is taken before removal so the wrapper hears of position realCount plus index.
        final int index = footerViews.indexOf(view);
        if (index < 0) {
            return false;
        }
        footerViews.remove(index);
        if (wrapAdapter != null) {
            notifyFooters(new Runnable() {
                @Override
                public void run() {
                    if (wrapAdapter != null) {
                        wrapAdapter.notifyItemRemoved(wrapAdapter.getRealCount() + index);
                    }
                }
            });
        }
        return true;
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * A change asked for while the list lays out (from a bind) waits for the next frame.
     */
    private void notifyFooters(Runnable change) {
        // RecyclerView throws if its adapter is notified while it computes layout, as when a
        // footer is added from a bind; posting moves the change past that pass.
        if (isComputingLayout()) {
            post(change);
        } else {
            change.run();
        }
    }

    public void setDivider(Drawable divider) {
        dividerDecoration.divider = divider;
        // Makes the list ask for item offsets again and redraw.
        invalidateItemDecorations();
    }

    /**
     * Height (and for grids the width) of the gap between items, in pixels.
     */
    public void setDividerHeight(int height) {
        // A negative height falls back to the drawable's intrinsic height.
        dividerDecoration.height = height;
        invalidateItemDecorations();
    }

    /**
     * Each of these callbacks recomputes the empty view from the new item count.
     */
    private class EmptyViewObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    }

    private class DividerDecoration extends ItemDecoration {
        Drawable divider;
        int height = -1;

        int size() {
            if (divider == null) {
                return 0;
            }
            // With no drawable there is no gap. Otherwise a set height wins, and a drawable
            // without an intrinsic height (-1) gives 0.
            return height >= 0 ? height : Math.max(divider.getIntrinsicHeight(), 0);
        }

        boolean isItem(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            // Views without an adapter position, such as ones being removed, and footer rows get
            // no divider.
            return position != NO_POSITION && (wrapAdapter == null || !wrapAdapter.isFooter(position));
        }

        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            int size = size();
            // Zeroing the rect gives footers and unplaced views no gap.
            if (size <= 0 || !isItem(view, parent)) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                // Grid cells get a gap to the right and below: size 2 leaves 2 px after each cell
                // on both axes. A horizontal list gets only the right gap, and a vertical one only
                // the bottom gap.
                outRect.set(0, 0, size, size);
            } else if (lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, size, 0);
            } else {
                outRect.set(0, 0, 0, size);
            }
        }

        @Override
        public void onDraw(android.graphics.Canvas c, RecyclerView parent, State state) {
            int size = size();
            if (size <= 0) {
                return;
            }
            LayoutManager lm = parent.getLayoutManager();
            boolean grid = lm instanceof GridLayoutManager;
            boolean horizontal = !grid && lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isItem(child, parent)) {
                    continue;
                }
                if (!horizontal) {
                    // In a grid the bottom bar runs size px past the right edge, filling the
                    // corner where the two gaps meet.
                    divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + (grid ? size : 0),
                            child.getBottom() + size);
                    divider.draw(c);
                }
                if (horizontal || grid) {
                    // The side bar spans the child's height in the gap to its right.
                    divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
                    divider.draw(c);
                }
            }
        }
    }
}
