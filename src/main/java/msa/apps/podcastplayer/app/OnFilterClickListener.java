/*
 * Click handler for the fragment's filter button; each click reloads the fragment with the flag
 * set to true.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class OnFilterClickListener implements android.view.View.OnClickListener {
    final UserEpisodeFilterEpisodeFragment fragment;

    OnFilterClickListener(final UserEpisodeFilterEpisodeFragment episodeFragment) {

        this.fragment = episodeFragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.reloadWithFlag(true);
    }
}
