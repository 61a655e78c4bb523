/*
 * Drives drag and swipe gestures for a RecyclerView and forwards them to an ItemTouchListener.
 * Long-press drag is on only when canDrag is set, and swiping only when canSwipe is set. During a
 * drag, onMove reports each step and remembers the first source and the latest target. clearView
 * then reports the whole move once and resets that state. Holders that implement
 * ItemTouchStateListener are told when they become active and when they are cleared.
 */
package msa.apps.podcastplayer.adapter.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Implementation of {@link ItemTouchHelper.Callback}
 * for managing touch interaction with an {@link android.support.v7.widget.RecyclerView}.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Both are -1 outside a drag. Dragging from 2 past 3 to 4 leaves dragFrom at 2 and dragTo at
     * 4.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    private final boolean canDrag;
    private final boolean canSwipe;
    private final ItemTouchListener listener;

    /**
     * Creates an ItemTouchCallback for the given listener.
     *
     * @param listener The listener that gets changes dispatched
     */
    public ItemTouchCallback(ItemTouchListener listener, boolean canDrag, boolean canSwipe) {
        this.listener = listener;
        this.canDrag = canDrag;
        this.canSwipe = canSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids move in all directions and never swipe
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // Lists drag vertically and swipe toward either horizontal edge.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView,
	  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
	  boolean isCurrentlyActive) {
		// Swiping fades the row as it moves: a dX of 270 on a row 1080 wide gives alpha 0.75.
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			final float alpha = 1.0f
			  - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		}
		else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
			  actionState, isCurrentlyActive);
		}
	}

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return canSwipe;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders that implement ItemTouchStateListener are notified.
            if (viewHolder instanceof ItemTouchStateListener) {
                ItemTouchStateListener itemViewHolder = (ItemTouchStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canDrag;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing moves between view types keeps a row from trading places with a row of another
        // type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (dragFrom == -1) {
            dragFrom = viewHolder.getAdapterPosition();
        }
        dragTo = target.getAdapterPosition();

        // Each step is reported at once; the summary of the whole drag comes later in clearView.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
		// Restores the opacity that onChildDraw lowered during a swipe.
		viewHolder.itemView.setAlpha(1.0f);
		if (viewHolder instanceof ItemTouchStateListener) {
            ItemTouchStateListener itemViewHolder = (ItemTouchStateListener) viewHolder;
            itemViewHolder.onItemClear();
        }

        // Fires only if onMove accepted at least one step, so a swipe or a release without a move
        // reports nothing.
        if (dragFrom != -1 && dragTo != -1 ) {
            listener.onItemMoveFinished(dragFrom, dragTo);
        }

        dragFrom = dragTo = -1;
    }
}
