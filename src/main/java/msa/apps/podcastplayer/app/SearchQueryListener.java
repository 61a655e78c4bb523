package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final CategoryFragment fragment;

	SearchQueryListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean b(String newText) {
		return true;
	}

	@Override
	public boolean a(String query) {
		if (!MenuItemCompat.e(fragment.searchMenuItem)) {
			return false;
		}
		fragment.hideKeyboard();
		fragment.searchPodcasts(query);
		return true;
	}
}
