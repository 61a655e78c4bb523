package msa.apps.podcastplayer.app;

import android.support.v4.view.ay;
import android.support.v7.widget.fr;

/**
 * Listener for query text changes on the search widget
 */
class SearchQueryListener7 implements fr {

    final UserEpisodeFilterEpisodeFragment fragment;

    SearchQueryListener7(UserEpisodeFilterEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The query argument is ignored; the fragment's own submit handler runs and true is always
     * returned.
     */
    @Override
    public boolean a(String query) {
        fragment.onSearchSubmitted();
        return true;
    }

    @Override
    public boolean b(String query) {

        // searchText is stored and a reload is triggered only when ay.e holds for the search menu
        // item; otherwise false is returned.
        if (ay.e(fragment.searchMenuItem)) {
            try {
                // This is stored before the emptiness check, so a null or empty query still
                // overwrites searchText but returns false without reloading.
                fragment.searchText = query;

                // Update the search filter and reload the episodes with it.

                if (fragment.searchText == null || fragment.searchText.length() == 0)
                    return false;

                fragment.loadEpisodes();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }
}
