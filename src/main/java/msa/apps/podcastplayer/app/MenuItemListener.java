/*
 * Reacts to an action item expanding or collapsing in the episode list. Expanding disables refresh
 * and closes an open search view, while collapsing clears the text filter, reloads the list and
 * re-enables refresh.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class MenuItemListener implements MenuItemCompat.OnActionExpandListener {

    final EpisodeListFragment fragment;

    MenuItemListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.setRefreshEnabled(false);
        if (MenuItemCompat.isActionViewExpanded(fragment.searchMenuItem)) {
            MenuItemCompat.collapseActionView(fragment.searchMenuItem);
        }
        // Returning true lets the expansion go ahead; the collapse handler below does the same.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // sourceKey is cleared before the reload so the reload runs without a text filter.
        fragment.sourceKey = null;
        fragment.restartLoading();
        // Refresh is turned back on only after the unfiltered reload has been started.
        fragment.setRefreshEnabled(true);
        return true;
    }
}
