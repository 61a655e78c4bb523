/*
 * Click handler that forwards a tap to the mini player fragment's play button handling.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener {
    final MiniPlayerFragment fragment;

    ToggleClickListener2(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onPlayButtonClick();
    }
}
