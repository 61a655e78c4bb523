/*
 * Expand and collapse handler for a menu action view in the download list. Expanding sets the
 * pending-sync flag, clears the selection, refreshes the adapter and badge, hides the other menu
 * items, collapses the search item if it is expanded, and disables refresh. Collapsing clears the
 * selection again and resets the flag, refresh and visibility.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.SelectionManager;
import msa.apps.podcastplayer.changelog.AppSettings;

class SearchActionListener implements MenuItemCompat.OnActionExpandListener {

	final DownloadListFragment fragment;

	SearchActionListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		AppSettings.setPendingSync(true);
		SelectionManager.getDownloadSelection().clearSelection();
		fragment.refreshAdapter();
		fragment.updateBadgeCount();
		fragment.setMenuItemsVisible(false);
		if (MenuItemCompat.isActionViewExpanded(fragment.searchItem))
			MenuItemCompat.collapseActionView(fragment.searchItem);
		fragment.setRefreshEnabled(false);
		// Returning true lets the expansion go ahead.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		AppSettings.setPendingSync(false);
		SelectionManager.getDownloadSelection().clearSelection();
		fragment.refreshAdapter();
		fragment.setRefreshEnabled(true);
		fragment.setMenuItemsVisible(true);
		return true;
	}

}
