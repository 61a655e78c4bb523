/*
 * Receives the grip-press callback from the tag rows and tells the activity's ItemTouchHelper to
 * start dragging that row.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;

class DragStartListener implements ItemDismissListener {

  final PlaylistTagsEditActivity activity;

  DragStartListener(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onItemDismiss(RecyclerView.ViewHolder paramTagViewHolder) {
    this.activity.itemTouchHelper.startDrag(paramTagViewHolder);
  }
}
