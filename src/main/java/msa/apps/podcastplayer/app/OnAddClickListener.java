/*
 * Click handler for the add button that UserEpisodeFilterEpisodeFragment binds; each click calls
 * the fragment's reloadList.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class OnAddClickListener implements android.view.View.OnClickListener {

    final UserEpisodeFilterEpisodeFragment fragment;

    OnAddClickListener(final UserEpisodeFilterEpisodeFragment episodeFragment) {

        this.fragment = episodeFragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.reloadList();
    }
}
