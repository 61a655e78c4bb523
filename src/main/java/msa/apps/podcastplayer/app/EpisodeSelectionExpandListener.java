/*
 * Switches the episode list into and out of selection mode from a collapsible menu item. Each
 * direction calls AppSettings.setDownloadOverWifi, clears the fragment's list, toggles
 * pull-to-refresh and redraws through the adapter; only expanding updates the count badge.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Expanding the selection item turns taps into selection; collapsing ends it. Both clear the
 * selection.
 */
class EpisodeSelectionExpandListener implements MenuItemCompat.OnActionExpandListener {
    final EpisodeListFragment fragment;

    EpisodeSelectionExpandListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        AppSettings.setDownloadOverWifi(true);
        fragment.clearList();
        fragment.setRefreshEnabled(false);
        // A failing redraw is printed and ignored so the item still expands; returning true lets
        // the expansion proceed.
        try {
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.updateCountBadge();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Refresh, disabled while selecting, is turned back on here; the badge is not updated on
        // collapse.
        AppSettings.setDownloadOverWifi(false);
        fragment.clearList();
        fragment.setRefreshEnabled(true);
        try {
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
