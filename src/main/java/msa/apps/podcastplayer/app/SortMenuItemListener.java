/*
 * Switches selection mode on and off as the selection action view opens and closes. In both
 * directions the checked set is cleared and all rows redrawn, so no stale checks remain.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

class SortMenuItemListener implements MenuItemCompat.OnActionExpandListener {
    final FavoriteEpisodesFragment owner;

    SortMenuItemListener(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.owner = favoriteEpisodesFragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        // Sets the flag that onItemClick reads, turns off pull refresh while selecting, and shows
        // the now empty count badge.
        AppSettings.setAllowNotification(true);
        this.owner.clearList();
        try {
            if (this.owner.adapter != null) {
                this.owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.setRefreshEnabled(false);
        this.owner.updateCountBadge();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {
        // Taps open episodes again, and pull refresh is turned back on.
        AppSettings.setAllowNotification(false);
        this.owner.clearList();
        try {
            if (this.owner.adapter != null) {
                this.owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.setRefreshEnabled(true);
        return true;
    }
}
