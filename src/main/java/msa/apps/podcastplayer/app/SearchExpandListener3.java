package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import msa.apps.podcastplayer.changelog.AppSettings;

class SearchExpandListener3 implements android.support.v4.view.be {
    final PodcastSubscriptionsFragment fragment;

    SearchExpandListener3(PodcastSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * a leaves search mode and re-checks refresh; the DbMigrated setting is set to true here and
     * cleared again in b.
     */
    @Override
    public boolean a(MenuItem item) {
        AppSettings.setDbMigrated(true);
        this.fragment.setSearchMode(false);
        this.fragment.updateRefreshEnabled();
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        // While the player flag is set, b returns true without entering search mode or changing
        // any setting.
        if(AppSettings.getShowPlayerFlag()) {
            return true;
        } else {
            AppSettings.setDbMigrated(false);
            this.fragment.resetSearch();
            this.fragment.loadCategoriesAsync();
            this.fragment.updateRefreshEnabled();
            this.fragment.updateAdapter();
            this.fragment.setSearchMode(true);
            return true;
        }
    }

}
