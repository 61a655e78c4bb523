package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * A click on the mini player's titles expands the full player panel. Any exception, such as one
 * from a detached fragment, is only logged.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final MiniPlayerFragment fragment;

    PlayPauseClickListener(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            this.fragment.getPodcastActivity().saveLicense();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
