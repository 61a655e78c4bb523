/*
 * Ignores typing and searches only on submit, and only while the search item is expanded. A submit
 * while it is collapsed returns false, leaving the search view's default handling.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final CategoryFragment fragment;

	SearchQueryListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (!MenuItemCompat.isActionViewExpanded(fragment.searchMenuItem)) {
			return false;
		}
		fragment.hideKeyboard();
		fragment.searchPodcasts(query);
		return true;
	}
}
