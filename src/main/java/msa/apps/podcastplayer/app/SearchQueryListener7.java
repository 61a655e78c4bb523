package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

/**
 * Listener for query text changes on the search widget
 */
class SearchQueryListener7 implements SearchView.OnQueryTextListener {

    final EpisodeListFragment fragment;

    SearchQueryListener7(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The query argument is ignored; the fragment's own submit handler runs and true is always
     * returned.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // sourceKey is stored and a reload is triggered only when the filter menu
        // item; otherwise false is returned.
        if (MenuItemCompat.isActionViewExpanded(fragment.filterMenuItem)) {
            try {
                // This is stored before the emptiness check, so a null or empty query still
                // overwrites sourceKey but returns false without reloading.
                fragment.sourceKey = query;

                // Update the search filter and reload the episodes with it.

                if (fragment.sourceKey == null || fragment.sourceKey.length() == 0)
                    return false;

                fragment.restartLoading();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }
}
