/*
 * Switches the playlist screen into and out of search mode as the search action view expands or
 * collapses. Expanding sets AppSettings' paused flag, clears the selection, refreshes the adapter
 * and header, and hides the swipe refresh and menu items. Collapsing reverses these steps but does
 * not update the header. Both return true so the expand or collapse goes ahead.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;
import msa.apps.podcastplayer.changelog.AppSettings;

class SearchViewListener implements MenuItemCompat.OnActionExpandListener {
	final PlaylistFragment owner;

	SearchViewListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		AppSettings.setPausedFlag(true);
		EpisodeListAdapter3.getSelectionManager().clearSelection();
		owner.refreshAdapter();
		owner.updateHeaderText();
		owner.setSwipeRefreshEnabled(false);
		owner.setMenuItemsVisible(false);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		AppSettings.setPausedFlag(false);
		EpisodeListAdapter3.getSelectionManager().clearSelection();
		owner.refreshAdapter();
		owner.setSwipeRefreshEnabled(true);
		owner.setMenuItemsVisible(true);
		return true;
	}
}
