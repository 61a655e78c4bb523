/*
 * Keeps search and the selection view from being open at the same time, and restores the full list
 * when search closes.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener2 implements MenuItemCompat.OnActionExpandListener {
    final FavoriteEpisodesFragment owner;

    SearchCollapseListener2(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.owner = favoriteEpisodesFragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Pull refresh is off while searching, and an open selection view is closed first.
        this.owner.setRefreshEnabled(false);
        if (MenuItemCompat.isActionViewExpanded(this.owner.selectionMenuItem)) {
            MenuItemCompat.collapseActionView(this.owner.selectionMenuItem);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Clearing the key before reloading makes the loader return all favorites again.
        this.owner.sourceKey = null;
        this.owner.restartLoading();
        this.owner.setRefreshEnabled(true);
        return true;
    }
}
