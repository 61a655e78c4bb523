/*
 * Lets a press on a row's grip start a drag through the adapter's dragListener.
 */
package msa.apps.podcastplayer.app;

import android.view.MotionEvent;
import android.view.View;

class DragHandleTouchListener implements View.OnTouchListener {


  final TagViewHolder holder;
  final TagListAdapter adapter;


  DragHandleTouchListener(TagListAdapter adapter, TagViewHolder paramTagViewHolder) {
    this.adapter = adapter;
    this.holder = paramTagViewHolder;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    // Action 0 is ACTION_DOWN. Returning false leaves the touch unconsumed, so other handlers
    // still see it.
    if ((android.support.v4.view.MotionEventCompat.getActionMasked(paramMotionEvent) == 0) && (this.adapter.dragListener != null))
      adapter.dragListener.onItemDismiss(holder);
    return false;
  }
}
