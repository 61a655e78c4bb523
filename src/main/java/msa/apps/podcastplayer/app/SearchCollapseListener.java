/*
 * Expand and collapse handler for the search action. Expanding disables refresh and collapses the
 * filter item if it is open; collapsing clears the selected tag, reloads the downloads and
 * re-enables refresh.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {

	final DownloadListFragment fragment;

	SearchCollapseListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		fragment.setRefreshEnabled(false);
		if (MenuItemCompat.isActionViewExpanded(fragment.filterItem)) {
			MenuItemCompat.collapseActionView(fragment.filterItem);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// The tag is cleared before the reload is requested.
		fragment.selectedTag = null;
		fragment.reloadDownloads();
		fragment.setRefreshEnabled(true);
		return true;
	}

}
