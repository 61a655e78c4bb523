/*
 * Runs when the filter fragment's search action view opens or closes. While it is open the pause
 * flag is on, which makes onItemClick toggle an item's tag instead of opening the episode; refresh
 * is off and the selection is cleared on both transitions.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.AppSettings;

class SearchViewExpandListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
	final UserEpisodeFilterEpisodeFragment fragment;

	SearchViewExpandListener(final UserEpisodeFilterEpisodeFragment unplayedEpisodeFragment) {

		this.fragment = unplayedEpisodeFragment;
	}

	@Override
	public boolean onMenuItemActionExpand(final android.view.MenuItem item) {
		AppSettings.setPauseFlag(true);

		// Clearing the adapter's checked set on both expand and collapse keeps picks from carrying
		// across modes.
		fragment.clearList();
		fragment.setRefreshEnabled(false);
		try {
			// No adapter exists before the first load, so the redraw is skipped; errors are only
			// logged.
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The badge is updated after the clear; collapse leaves it alone.
		fragment.updateCountBadge();
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(final android.view.MenuItem item) {
		AppSettings.setPauseFlag(false);
		fragment.clearList();
		fragment.setRefreshEnabled(true);
		try {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}

		return true;
	}
}
