package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.view.View;

/**
 * Holds no state of its own; each click goes straight to the controller's seekBackward.
 */
class ControlsHideClickListener implements View.OnClickListener {
    final VideoMediaController controller;

    ControlsHideClickListener(VideoMediaController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View view) {
        this.controller.seekBackward();
    }
}
