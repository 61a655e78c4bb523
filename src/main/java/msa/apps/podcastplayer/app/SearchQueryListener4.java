/*
 * Handles search text. Submitting only hides the keyboard. A text change reloads the list with the
 * new text as the filter key, but only while the filter item's action view is expanded.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SearchQueryListener4 implements SearchView.OnQueryTextListener {

    final EpisodeListFragment owner;

    SearchQueryListener4(
            EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        owner.hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (MenuItemCompat.isActionViewExpanded(owner.filterMenuItem)) {

            try {
                owner.sourceKey = newText;
                // The key is stored before this check, so an empty text still replaces the old key
                // but triggers no reload and returns false.
                if (owner.sourceKey == null || owner.sourceKey.length() == 0) {
                    return false;
                }
                owner.restartLoading();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

        return false;
    }

}
