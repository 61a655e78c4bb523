/*
 * Reacts to a menu item's action view opening or closing. Expanding turns refresh off and
 * collapses the search item if it is open. Collapsing clears the filter key, reloads, turns
 * refresh back on and restores the scroll position.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener3 implements MenuItemCompat.OnActionExpandListener {

    final EpisodeListFragment owner;

    SearchCollapseListener3(
            EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        owner.setRefreshEnabled(false);

        if (MenuItemCompat.isActionViewExpanded(owner.searchMenuItem)) {
            MenuItemCompat.collapseActionView(owner.searchMenuItem);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {

        // Cleared before the reload so the list is shown without the filter key.
        owner.sourceKey = null;
        owner.restartLoading();
        owner.setRefreshEnabled(true);

        owner.restoreScrollState();

        return true;
    }

}
