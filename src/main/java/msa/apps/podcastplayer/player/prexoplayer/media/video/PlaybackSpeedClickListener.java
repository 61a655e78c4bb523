package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.view.View;

import msa.apps.podcastplayer.app.dialog.PlaybackSpeedDialog;

class PlaybackSpeedClickListener implements View.OnClickListener {
    final VideoMediaController controller;

    PlaybackSpeedClickListener(VideoMediaController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // Opens the dialog with the video view's current speed and the controller's
            // speedDialogOption. Its results come back through a SpeedDialogCallback that keeps
            // this listener and reaches the controller through it. Failures while opening are
            // printed, not thrown.
            PlaybackSpeedDialog dialogPlaybackSpeed = new PlaybackSpeedDialog();
            dialogPlaybackSpeed.setCallback(new SpeedDialogCallback(this));
            dialogPlaybackSpeed.show(this.controller.getContext(), this.controller.videoView.getPlaybackSpeed(), this.controller.speedDialogOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
