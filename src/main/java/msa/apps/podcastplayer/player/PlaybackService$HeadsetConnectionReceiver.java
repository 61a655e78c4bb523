/*
 * Reacts to wired-headset plug broadcasts on behalf of PlaybackService. onReceive passes each
 * ACTION_HEADSET_PLUG intent to handleHeadsetIntent, which remembers the last seen plug state in
 * headsetState. An unplug that follows a known connection posts a snackbar. If playback is running
 * or paused as noisy, it then pauses or stops it according to the headset setting, recording a
 * pause in the service's pausedByHeadset flag. A later plug clears the matching pause flags on the
 * shared PlaybackController2 and resumes from the last position once no other pause reason
 * remains. It also undoes a pause recorded in the service's pausedByBluetooth flag.
 */
package msa.apps.podcastplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.player.settings.InterruptAction;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.player.types.StopReason;

public class PlaybackService$HeadsetConnectionReceiver extends BroadcastReceiver {

    final PlaybackService service;

    /**
     * Starts as UNKNOWN, so an unplug seen before any plug event is ignored; only a change from
     * CONNECTED counts as a disconnection.
     */
    private CarConnectionState headsetState = CarConnectionState.UNKNOWN;

    public PlaybackService$HeadsetConnectionReceiver(PlaybackService service) {
        this.service = service;
    }

    private void handleHeadsetIntent(Intent intent) {
        // The "state" extra is 0 when unplugged and 1 when plugged; intents without it are
        // ignored.
        if (intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 0);
            boolean headsetJustDisconnected = headsetState == CarConnectionState.CONNECTED && state == 0;
            if (headsetJustDisconnected) {
                headsetState = CarConnectionState.DISCONNECTED;
                SnackbarHelper.postMessageEvent(service.getString(R.string.headset_disconnected), -1, MessageType.Info);
                try {
                    PlaybackController2 controller = PlaybackController2.getInstance();
                    if (controller == null)
                        return;

                    // An idle or user-paused player is left alone, but playback already paused as
                    // noisy is still turned into a headset pause or stop.
                    if (!controller.isActivelyPlaying() && !controller.isPausedBecomingNoisy())
                        return;
                    // Any setting other than Pause or Stop leaves playback running after the
                    // snackbar.
                    if (AppSettings.getHeadsetAction() == InterruptAction.Pause) {
                        controller.requestPause(
                                PauseReason.PAUSED_BY_HEADSET_DISCONNECTION);
                        // Marks the pause so the next plug event resumes it; a user pause never
                        // sets this flag.
                        service.pausedByHeadset = true;
                        return;
                    } else if (AppSettings.getHeadsetAction() != InterruptAction.Stop) {
                        return;
                    }
                    controller.setStateAsync(StopReason.STOP_REQUESTED);
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            if (state == 1) {
                if (headsetState == CarConnectionState.DISCONNECTED) {
                    headsetState = CarConnectionState.CONNECTED;
                    try {
                        PlaybackController2 controller = PlaybackController2.getInstance();
                        if (controller != null
                                && controller.hasPauseFlags()) {
                            // Only a pause this receiver made is undone, and the noisy reason is
                            // removed with it, so a pause held by both reasons clears together.
                            if (service.pausedByHeadset) {
                                controller.removePauseFlag(PauseReason.PAUSED_BY_HEADSET_DISCONNECTION);
                                controller.removePauseFlag(PauseReason.PAUSED_AUDIO_BECOMING_NOISY);
                                // Resumes only when no other reason, such as a user pause, still
                                // holds playback.
                                if (!controller.hasPauseFlags()) {
                                    controller.seekToLastPosition();
                                }
                                service.pausedByHeadset = false;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (service.pausedByBluetooth) {
                    headsetState = CarConnectionState.CONNECTED;
                    try {
                        PlaybackController2 controller = PlaybackController2.getInstance();
                        if (controller != null
                                && controller.hasPauseFlags()) {
                            if (service.pausedByBluetooth) {
                                controller.removePauseFlag(PauseReason.PAUSED_BY_BLUETOOTH_HEADSET_DISCONNECTION);
                                controller.removePauseFlag(PauseReason.PAUSED_BY_HEADSET_DISCONNECTION);
                                controller.removePauseFlag(PauseReason.PAUSED_AUDIO_BECOMING_NOISY);
                                if (!controller.hasPauseFlags()) {
                                    controller.seekToLastPosition();
                                    service.pausedByBluetooth = false;
                                } else {
                                    controller.requestPause(
                                            PauseReason.PAUSED_BY_BLUETOOTH_HEADSET_DISCONNECTION);
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Every plug event leaves the state CONNECTED, including the first one seen from
                // UNKNOWN.
                headsetState = CarConnectionState.CONNECTED;
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            handleHeadsetIntent(intent);
        }
    }
}
