package msa.apps.podcastplayer.app;

import android.view.View;

class ShuffleButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    ShuffleButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Marks the selected episodes played, then offers to remove their downloads.
        fragment.reloadWithFlag(true);
    }
}
