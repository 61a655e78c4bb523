/*
 * Click handler for a selection toolbar button that starts a bulk download on the favorite
 * episodes fragment.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {
    final FavoriteEpisodesFragment fragment;

    FirstButtonClickListener(FavoriteEpisodesFragment favoriteEpisodesFragment) {
        this.fragment = favoriteEpisodesFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startBulkDownload();
    }
}
