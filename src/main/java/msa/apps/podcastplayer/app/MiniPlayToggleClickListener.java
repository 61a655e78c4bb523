package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * The mini player's play button: plays, resumes or stops through the fragment.
 */
class MiniPlayToggleClickListener implements View.OnClickListener {
    final MiniPlayerFragment fragment;

    MiniPlayToggleClickListener(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onPlayButtonClick();
    }
}
