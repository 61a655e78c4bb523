/*
 * Tracks the search view through the auto-restore flag. Expanding sets the flag and hides other
 * menu items. Collapsing, unless the show-ads flag is set, clears the flag, hides the keyboard,
 * reloads categories and podcasts, and shows the menu items again.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	final CategoryFragment fragment;

	SearchExpandListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem menuItem) {
		if (AppSettings.getShowAdsFlag()) {
			return true;
		}
		AppSettings.setAutoRestoreFlag(false);
		fragment.hideKeyboard();
		fragment.loadCategories();
		fragment.reloadPodcasts();
		fragment.setMenuItemsVisible(true);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem menuItem) {
		AppSettings.setAutoRestoreFlag(true);
		fragment.setMenuItemsVisible(false);
		return true;
	}
}
