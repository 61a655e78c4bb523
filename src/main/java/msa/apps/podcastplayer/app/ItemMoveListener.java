/*
 * When this ItemDismissListener callback fires, it starts a drag of the given view holder through
 * the fragment's itemTouchHelper.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;

class ItemMoveListener
		implements
			ItemDismissListener {
	final PlaylistFragment owner;

	ItemMoveListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
		owner.itemTouchHelper.startDrag(viewHolder);
	}
}
