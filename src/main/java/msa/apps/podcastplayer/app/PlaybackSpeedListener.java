/*
 * Callback for the playback-speed dialog that passes the user's choices to the shared playback
 * controller.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.app.dialog.PlaybackSpeedCallback;
import msa.apps.podcastplayer.player.PlaybackController2;

class PlaybackSpeedListener implements PlaybackSpeedCallback {
private final PodPlayerControlFragment fragment;

PlaybackSpeedListener(PodPlayerControlFragment fragment) {
this.fragment = fragment;
}

@Override
public void onPlaybackSpeedChanged(float speed) {
// Shows one decimal using the default locale; for example, 1.25f becomes "1.3x".
fragment.btnPlaybackSpeed.setText(String.format("%.1fx", speed));
PlaybackController2 c = PlaybackController2.getInstance();
c.setPlaybackSpeed(speed);
}

@Override
public void onDialogConfirm(DialogInterface dialog, boolean isChecked, boolean alsoChangeMuteState) {
PlaybackController2 c = PlaybackController2.getInstance();
// Only the last argument is used, and it becomes the controller's mute state; the dialog and the
// checked flag are ignored.
c.setMuted(alsoChangeMuteState);
}
}
