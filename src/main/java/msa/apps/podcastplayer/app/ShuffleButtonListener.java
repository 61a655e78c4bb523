package msa.apps.podcastplayer.app;

import android.view.View;

class ShuffleButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    ShuffleButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Marks the selected episodes played; their downloads are then removed, or offered for
        // removal, as the auto-remove setting says.
        fragment.reloadWithFlag(true);
    }
}
