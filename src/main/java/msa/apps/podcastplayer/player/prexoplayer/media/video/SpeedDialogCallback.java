/*
 * Carries the playback speed dialog's results back to the video controller through the owning
 * PlaybackSpeedClickListener. A speed change updates the button label, the PlaybackController2
 * singleton and the video view, in that order. A confirm is passed on unchanged to the
 * controller's playbackSpeedListener.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.content.DialogInterface;

import msa.apps.podcastplayer.app.dialog.PlaybackSpeedCallback;
import msa.apps.podcastplayer.player.PlaybackController2;

class SpeedDialogCallback implements PlaybackSpeedCallback {
    final PlaybackSpeedClickListener clickListener;

    SpeedDialogCallback(PlaybackSpeedClickListener owner) {
        this.clickListener = owner;
    }

    @Override
    public void onPlaybackSpeedChanged(float speed) {
        // Shows one decimal, so 1.5 reads "1.5x". The decimal separator follows the default
        // locale.
        this.clickListener.controller.speedButton.setText(String.format("%.1fx", speed));
        PlaybackController2.getInstance().setPlaybackSpeed(speed);
        this.clickListener.controller.videoView.setPlaybackSpeed(speed);
    }

    @Override
    public void onDialogConfirm(DialogInterface dialogInterface, boolean strict, boolean saveAsDefault) {
        // Assumes the controller's playbackSpeedListener has been set.
        this.clickListener.controller.playbackSpeedListener.onDialogConfirm(dialogInterface, strict, saveAsDefault);
    }
}
