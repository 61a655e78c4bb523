package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

class SearchExpandListener3 implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
    final PodcastSubscriptionsFragment fragment;

    SearchExpandListener3(PodcastSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Expanding hides the other menu items and re-checks refresh; the DbMigrated setting (search
     * open) is set to true here and cleared again on collapse.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        AppSettings.setDbMigrated(true);
        this.fragment.setMenuItemsVisible(false);
        this.fragment.updateRefreshEnabled();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // While the player flag is set, collapse returns true without entering search mode or changing
        // any setting.
        if(AppSettings.getShowPlayerFlag()) {
            return true;
        } else {
            AppSettings.setDbMigrated(false);
            this.fragment.hideKeyboard();
            this.fragment.loadGroups();
            this.fragment.updateRefreshEnabled();
            this.fragment.loadCategoryPodcasts();
            this.fragment.setMenuItemsVisible(true);
            return true;
        }
    }

}
