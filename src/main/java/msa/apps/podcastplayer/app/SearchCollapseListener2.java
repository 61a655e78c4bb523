package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Coordinates the header and selection state with the search item.
 */
class SearchCollapseListener2 implements MenuItemCompat.OnActionExpandListener {
    final FavoriteEpisodesFragment owner;

    SearchCollapseListener2(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.owner = favoriteEpisodesFragment;
    }

    @Override
    public boolean a(MenuItem item) {
        this.owner.setHeaderVisible(false);
        if (MenuItemCompat.e(this.owner.selectionMenuItem)) {
            MenuItemCompat.d(this.owner.selectionMenuItem);
        }
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        this.owner.sourceKey = null;
        this.owner.restartLoading();
        this.owner.setHeaderVisible(true);
        return true;
    }
}
