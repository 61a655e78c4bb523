/*
 * Feeds query text into UnplayedEpisodeFragment's sourceKey and reloads, but only while the filter
 * action view is open.
 */
package msa.apps.podcastplayer.app;

class SearchQueryListener6 implements android.support.v7.widget.SearchView.OnQueryTextListener {
	final UnplayedEpisodeFragment fragment;

	SearchQueryListener6(final UnplayedEpisodeFragment unplayedEpisodeFragment) {

		this.fragment = unplayedEpisodeFragment;
	}

	@Override
	public boolean onQueryTextSubmit(final String q) {
		// Submit only hides the keyboard; loading already follows each text change.
		fragment.hideKeyboard();
		return true;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// With the filter closed, returning false leaves the change to the SearchView.
		if (android.support.v4.view.MenuItemCompat.isActionViewExpanded(fragment.filterMenuItem)) {
			try {
				fragment.sourceKey = newText;
				// An emptied field stores the empty text in sourceKey but skips the reload, so the
				// previous results stay shown.
				if (fragment.sourceKey == null || fragment.sourceKey.length() == 0) {
					return false;
				}

				fragment.restartLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
