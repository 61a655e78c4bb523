/*
 * Live search over favorites: each non-empty change stores the text as the fragment's search key
 * and reloads. Submitting only hides the keyboard.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SearchQueryListener3 implements SearchView.OnQueryTextListener {
    final FavoriteEpisodesFragment owner;

    SearchQueryListener3(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.owner = favoriteEpisodesFragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes are ignored while the search view is collapsed.
        if (!MenuItemCompat.isActionViewExpanded(this.owner.searchMenuItem)) {
            return false;
        }
        try {
            this.owner.sourceKey = newText;
            // An empty query is stored but triggers no reload, so the list keeps its last results
            // until the next load.
            if (this.owner.sourceKey == null || this.owner.sourceKey.length() == 0) {
                return false;
            }
            this.owner.restartLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        this.owner.hideKeyboard();
        return true;
    }
}
