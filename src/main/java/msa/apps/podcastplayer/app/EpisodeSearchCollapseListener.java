package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Opening the filter closes the selection item; closing the filter drops the text and reloads.
 */
class EpisodeSearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    final EpisodeListFragment fragment;

    EpisodeSearchCollapseListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.setRefreshEnabled(false);
        if (fragment.searchMenuItem != null && MenuItemCompat.isActionViewExpanded(fragment.searchMenuItem))
            MenuItemCompat.collapseActionView(fragment.searchMenuItem);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.sourceKey = null;
        fragment.restartLoading();
        fragment.setRefreshEnabled(true);
        return true;
    }
}
