package msa.apps.podcastplayer.app;

import android.support.v4.view.ay;
import android.support.v4.view.be;
import android.view.MenuItem;

class MenuItemListener implements be {

    final UserEpisodeFilterEpisodeFragment fragment;

    MenuItemListener(UserEpisodeFilterEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Marks search as expanded, and applies ay.d to the secondary item only when ay.e holds for
     * it.
     */
    @Override
    public boolean a(MenuItem item) {
        fragment.setSearchCollapsed(false);
        if (ay.e(fragment.secondaryMenuItem)) {
            ay.d(fragment.secondaryMenuItem);
        }
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        // searchText is cleared before loadEpisodes so the reload runs without a text filter.
        fragment.searchText = null;
        fragment.loadEpisodes();
        fragment.setSearchCollapsed(true);
        return true;
    }
}
