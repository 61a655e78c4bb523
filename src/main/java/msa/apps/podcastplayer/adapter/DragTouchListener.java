/*
 * Reports a row holder to the reorder adapter's dismiss listener when a finger first touches that
 * row's drag grip.
 */
package msa.apps.podcastplayer.adapter;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final ReorderAdapter adapter;

    final DragViewHolder holder;

    DragTouchListener(ReorderAdapter reorderAdapter, DragViewHolder dragViewHolder) {
        this.adapter = reorderAdapter;
        this.holder = dragViewHolder;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        // Masked action 0 is the down event, so later moves and the lift are ignored, and a null
        // listener is skipped.
        if (action == 0 && this.adapter.listener != null) {
            this.adapter.listener.onItemDismiss(this.holder);
        }
        // Returning false leaves the touch unconsumed, so other handlers on the grip still receive
        // it.
        return false;
    }
}
