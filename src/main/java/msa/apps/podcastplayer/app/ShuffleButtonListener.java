package msa.apps.podcastplayer.app;

import android.view.View;

class ShuffleButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    ShuffleButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Shuffling is done by the fragment; this listener only forwards the click.
        fragment.reloadWithFlag(true);
    }
}
