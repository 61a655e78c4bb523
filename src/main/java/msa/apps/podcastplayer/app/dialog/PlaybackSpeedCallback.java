package msa.apps.podcastplayer.app.dialog;

import android.content.DialogInterface;

/**
 * Receives the choices made in {@link PlaybackSpeedDialog}.
 */
public interface PlaybackSpeedCallback {
    /**
     * Called each time the speed is moved, with the new speed (1.0 = normal).
     */
    void onPlaybackSpeedChanged(float speed);

    /**
     * Called when the dialog is confirmed, with the variable-speed toggle as it was when the dialog
     * opened and as it is now.
     */
    void onDialogConfirm(DialogInterface dialog, boolean oldChoice, boolean newChoice);
}
