package msa.apps.podcastplayer.app;

import android.support.v4.view.ay;
import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.SelectionManager;
import msa.apps.podcastplayer.changelog.AppSettings;

class SearchActionListener implements android.support.v4.view.be {

	final DownloadListFragment fragment;

	SearchActionListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	/**
	 * a and b mirror each other: pending sync on or off, selection cleared before refreshAdapter,
	 * refresh off or on.
	 */
	@Override
	public boolean a(MenuItem item) {
		AppSettings.setPendingSync(true);
		SelectionManager.getDownloadSelection().clearSelection();
		fragment.refreshAdapter();
		fragment.updateBadgeCount();
		// Only a updates the badge, and it hides menu items before checking searchItem.
		fragment.setMenuItemsVisible(false);
		if (ay.e(fragment.searchItem))
			ay.d(fragment.searchItem);
		fragment.updateRefreshEnabled(false);
		return true;
	}

	@Override
	public boolean b(MenuItem item) {
		AppSettings.setPendingSync(false);
		SelectionManager.getDownloadSelection().clearSelection();
		fragment.refreshAdapter();
		fragment.updateRefreshEnabled(true);
		fragment.setMenuItemsVisible(true);
		return true;
	}

}
