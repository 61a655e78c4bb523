/*
 * Handles popup menu choices by copying the download selection's ids into a String array, then
 * calling either startDownloadThread or resumeDownloads on the fragment, reached through the
 * owning button listener.
 */
package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.SelectionManager;

class MenuItemClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {

	final MenuButtonClickListener owner;

	MenuItemClickListener(MenuButtonClickListener menubuttonclicklistener)
	{
		owner = menubuttonclicklistener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The selection must hold Strings; otherwise toArray into a String array throws.
		Collection ids = SelectionManager.getDownloadSelection().getSelectedItems();
		switch (item.getItemId()) {
		case R.id.menu_download:
			owner.fragment.startDownloadThread((String[]) ids.toArray(new String[ids.size()]));
			break;
		case R.id.menu_pause_download:
			owner.fragment.resumeDownloads((String[]) ids.toArray(new String[ids.size()]));
			break;
		// Returning false leaves unhandled ids to other handlers.
		default:
			return false;
		}
		return true;
	}



}
