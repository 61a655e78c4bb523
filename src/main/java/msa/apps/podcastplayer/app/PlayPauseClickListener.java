package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Toggles play and pause. Any exception, such as one from a missing controller, is only logged.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final MiniPlayerFragment fragment;

    PlayPauseClickListener(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            this.fragment.getPlayerController().togglePlayPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
