/*
 * Base for RecyclerView adapters whose rows are swipe layouts. setupSwipeLayout runs on each bind:
 * it sets pull-out mode, adds optional left and right drag views, swaps in one swipe listener per
 * layout, and sends surface clicks and long clicks to the listeners held here. Action views go
 * through dispatchSwipeAction. An id-to-position map filled through putPosition backs getPosition,
 * which refreshItem and refreshItems use to redraw rows by id.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.WeakHashMap;

public abstract class SwipeListAdapter extends com.daimajia.swipe.adapters.RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    protected OnItemClickListener itemClickListener;

    protected OnItemLongClickListener itemLongClickListener;

    protected SwipeActionListener swipeActionListener;

    /**
     * Raw map from item id to position, written by putPosition and emptied by clearPositions.
     */
    protected final HashMap positions = new HashMap();

    /**
     * Weak keys let an entry go once its layout is no longer reachable, while each live layout
     * keeps a record of the listener this adapter last added to it.
     */
    private final WeakHashMap<SwipeLayout, SwipeLayout.SwipeListener> swipeListeners =
            new WeakHashMap<SwipeLayout, SwipeLayout.SwipeListener>();

    protected void setupSwipeLayout(int rightActionViewId, int leftActionViewId, SwipeLayout swipeLayout, int position) {
        setupSwipeLayout(rightActionViewId, leftActionViewId, swipeLayout, position, createSwipeListener());
    }

    protected void setupSwipeLayout(int rightActionViewId, int leftActionViewId, SwipeLayout swipeLayout, int position,
                                    SwipeLayout.SwipeListener swipeListener) {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // An id of 0 or less skips that edge, and an id not found inside the layout adds no drag
        // view either.
        if (leftActionViewId > 0) {
            View view = swipeLayout.findViewById(leftActionViewId);
            if (view != null) {
                swipeLayout.addDrag(SwipeLayout.DragEdge.Left, view);
            }
        }

        if (rightActionViewId > 0) {
            View view = swipeLayout.findViewById(rightActionViewId);
            if (view != null) {
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view);
            }
        }

        SwipeLayout.SwipeListener listener = swipeListener != null ? swipeListener : createSwipeListener();
        // Recycled layouts are set up again on each bind; removing the previously added listener
        // keeps one listener from this adapter on the layout instead of one per bind.
        SwipeLayout.SwipeListener previous = swipeListeners.put(swipeLayout, listener);
        if (previous != null) {
            swipeLayout.removeSwipeListener(previous);
        }
        swipeLayout.addSwipeListener(listener);
        // New handlers replace the old ones on each bind, so clicks carry the position from the
        // latest bind.
        swipeLayout.getSurfaceView().setOnClickListener(new ItemClickListener2(this, swipeLayout, position));
        swipeLayout.getSurfaceView().setOnLongClickListener(new ItemLongClickListener2(this, swipeLayout, position));
    }

    protected SwipeLayout.SwipeListener createSwipeListener() {
        return new NoOpSwipeListener(this);
    }

    protected void clearPositions() {
        this.positions.clear();
    }

    /**
     * Open rows are closed first on every call, even when no swipe action listener is set.
     */
    protected void dispatchSwipeAction(SwipeLayout swipeLayout, View actionView, int position) {
        mItemManger.closeAllItems();
        if (swipeActionListener != null) {
            swipeActionListener.onSwipeAction(swipeLayout, actionView, position);
        }
    }

    public void refreshItems(Collection itemIds) {
        if (itemIds == null) {
            return;
        }

        try {
            // Each element is cast to String, and the first exception stops the remaining
            // refreshes.
            for (String id : (Collection<String>) itemIds) {
                int position = getPosition(id);
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setSwipeActionListener(SwipeActionListener swipeActionListener) {
        this.swipeActionListener = swipeActionListener;
    }

    /**
     * Returns -1 for an unknown id or a stored value that is not an Integer; EpisodeSwipeAdapter
     * overrides this lookup.
     */
    public int getPosition(String itemId) {
        try {
            Integer position = (Integer) positions.get(itemId);
            return position == null ? -1 : position;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    protected void putPosition(String unique, int position) {
        positions.put(unique, position);
    }

    public void refreshItem(String itemId) {
        try {
            int position = getPosition(itemId);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
