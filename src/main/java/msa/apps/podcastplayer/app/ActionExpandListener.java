/*
 * Switches the history list into and out of a multi-select mode as the filter action view expands
 * or collapses. Expanding sets the hide-player flag, which HistoryFragment.onItemClick reads to
 * toggle selection instead of opening episodes, and hides the other menu items. Collapsing clears
 * the flag and shows them again. Both directions start from an empty selection.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;
import msa.apps.podcastplayer.changelog.AppSettings;

class ActionExpandListener implements MenuItemCompat.OnActionExpandListener {
    final HistoryFragment fragment;

    ActionExpandListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        AppSettings.setHidePlayerFlag(true);
        EpisodeListAdapter2.getSelectionStore().clearSelection();
        fragment.refreshAdapter();
        fragment.updateCountTitle();
        fragment.setMenuItemsVisible(false);
        // Returning true lets the expansion go ahead; the collapse handler returns true for the
        // same reason.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        AppSettings.setHidePlayerFlag(false);
        EpisodeListAdapter2.getSelectionStore().clearSelection();
        fragment.refreshAdapter();
        fragment.setMenuItemsVisible(true);
        return true;
    }
}
