package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * A tap on the header artwork opens the podcast's info page.
 */
class ArtworkClickListener implements View.OnClickListener {
    final EpisodeListFragment fragment;

    ArtworkClickListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPodcastIfSubscribed();
    }
}
