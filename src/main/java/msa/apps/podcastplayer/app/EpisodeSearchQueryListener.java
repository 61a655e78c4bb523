package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

/**
 * Filters the episode list by the typed text while the filter item is expanded.
 */
class EpisodeSearchQueryListener implements SearchView.OnQueryTextListener {
    final EpisodeListFragment fragment;

    EpisodeSearchQueryListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!MenuItemCompat.isActionViewExpanded(fragment.filterMenuItem))
            return false;
        try {
            fragment.sourceKey = newText;
            if (fragment.sourceKey == null || fragment.sourceKey.length() == 0)
                return false;
            fragment.restartLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
