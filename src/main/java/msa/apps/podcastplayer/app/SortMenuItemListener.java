package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Switches the fragment in and out of selection mode and resets the selection both times.
 */
class SortMenuItemListener implements MenuItemCompat.OnActionExpandListener {
    final FavoriteEpisodesFragment owner;

    SortMenuItemListener(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.owner = favoriteEpisodesFragment;
    }

    @Override
    public boolean a(MenuItem arg0) {
        AppSettings.setAllowNotification(true);
        this.owner.clearSelection();
        try {
            if (this.owner.adapter != null) {
                this.owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.setHeaderVisible(false);
        this.owner.refreshSelectionCount();
        return true;
    }

    @Override
    public boolean b(MenuItem arg0) {
        AppSettings.setAllowNotification(false);
        this.owner.clearSelection();
        try {
            if (this.owner.adapter != null) {
                this.owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.setHeaderVisible(true);
        return true;
    }
}
