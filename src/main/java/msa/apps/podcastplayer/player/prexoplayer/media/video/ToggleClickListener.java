/*
 * On a click, toggles playback on the controller and then shows its controls for 3000 ms, which
 * cancels any pending hide and starts a new one.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.view.View;

/**
 * Handles clicks from the main play/pause button.
 */
class ToggleClickListener implements View.OnClickListener {
    final VideoMediaController controller;

    ToggleClickListener(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.togglePlayback();
        controller.show(3000);
    }
}
