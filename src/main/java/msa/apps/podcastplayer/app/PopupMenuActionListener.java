/*
 * Handles the reorder popup's items. Each one applies saveManualOrder, saveReverseOrder or
 * showRemoveConfirm to the items selected in EpisodeListAdapter3's selection manager, calling the
 * fragment reached through the PopupMenuClickListener it holds.
 */
package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;

class PopupMenuActionListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
	final PopupMenuClickListener listener;

	PopupMenuActionListener(PopupMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Collection items = EpisodeListAdapter3.getSelectionManager().getSelectedItems();
		switch (item.getItemId()) {
			case R.id.order_by_pubdate_menu:
				listener.owner.saveManualOrder(items);
				break;

			case R.id.reverse_order_menu:
				listener.owner.saveReverseOrder(items);
				break;

			case R.id.remove_all_menu:
				listener.owner.showRemoveConfirm(items);
				break;
			default:
				// Other ids return false, so the menu treats the click as unhandled.
				return false;
		}
		return true;
	}
}
