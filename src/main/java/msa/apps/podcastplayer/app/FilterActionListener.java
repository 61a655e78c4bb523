/*
 * Reacts to the filter action view in the unplayed-episode fragment's toolbar. While it is open,
 * refresh is off and the search view is closed; on close, the filter text is cleared and the list
 * reloads.
 */
package msa.apps.podcastplayer.app;

class FilterActionListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
	final UnplayedEpisodeFragment fragment;

	FilterActionListener(final UnplayedEpisodeFragment unplayedEpisodeFragment) {

		this.fragment = unplayedEpisodeFragment;
	}

	@Override
	public boolean onMenuItemActionExpand(final android.view.MenuItem item) {
		fragment.setRefreshEnabled(false);
		// Expanding the filter collapses search, so both are never open together.
		if (android.support.v4.view.MenuItemCompat.isActionViewExpanded(fragment.searchMenuItem)) {
			android.support.v4.view.MenuItemCompat.collapseActionView(fragment.searchMenuItem);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(final android.view.MenuItem item) {
		// LoadEpisodesTask passes sourceKey to the unplayed-episodes query, so it is cleared
		// before the load restarts.
		fragment.sourceKey = null;

		fragment.restartLoading();
		fragment.setRefreshEnabled(true);

		return true;
	}
}
