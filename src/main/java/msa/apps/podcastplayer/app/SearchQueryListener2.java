/*
 * Query listener for the download list search. Submitting only hides the keyboard; each text
 * change while the search item is expanded stores the text as the selected tag and reloads the
 * downloads.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SearchQueryListener2 implements SearchView.OnQueryTextListener {


	final DownloadListFragment fragment;

	SearchQueryListener2(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		fragment.hideKeyboard();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		if (MenuItemCompat.isActionViewExpanded(fragment.searchItem)) {
			try {
				fragment.selectedTag = query;
				// An empty query is still stored as the tag, but it triggers no reload and returns
				// false.
				if (fragment.selectedTag == null || fragment.selectedTag.length() == 0) {
					return false;
				}
				fragment.reloadDownloads();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

}
