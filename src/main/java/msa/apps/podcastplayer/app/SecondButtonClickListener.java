/*
 * Click handler for a selection toolbar button that asks the favorite episodes fragment to reload
 * with its flag set to true.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final FavoriteEpisodesFragment fragment;

    SecondButtonClickListener(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.fragment = favoriteEpisodesFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reloadWithFlag(true);
    }
}
