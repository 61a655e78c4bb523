/*
 * Click handler for a selection toolbar button that makes the favorite episodes fragment reload
 * its list.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {
    final FavoriteEpisodesFragment fragment;

    ThirdButtonClickListener(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.fragment = favoriteEpisodesFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reloadList();
    }
}
