/*
 * Reacts to system setting changes by checking the music stream volume. At zero it requests a
 * pause with a volume-zero reason and posts an info message. When the volume comes back it clears
 * that reason and continues only if no other pause flag remains.
 */
package msa.apps.podcastplayer.app.service;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.types.PauseReason;

public class VolumeObserver extends ContentObserver {
    Context context;

    public VolumeObserver(final Context c, final Handler handler) {
        super(handler);
        context = c;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        try {
            final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            final PlaybackController2 playbackController = PlaybackController2.getInstance();
            // Without a controller instance the change is ignored.
            if (playbackController == null)
                return;
            if (currentVolume == 0) {
                playbackController.requestPause(PauseReason.PAUSED_AUDIO_VOLUME_ZERO);
                SnackbarHelper.postMessageEvent(context.getString(2131296645), -1, MessageType.Info);
            } else {
                // A non-zero volume with no pause flags leaves nothing to undo.
                if (!playbackController.hasPauseFlags())
                    return;
                playbackController.removePauseFlag(PauseReason.PAUSED_AUDIO_VOLUME_ZERO);
                // only continue when no other pause flag is left
                if (playbackController.hasPauseFlags()) return;
                // Example: with only the volume-zero flag set, removing it leaves none and
                // seekToLastPosition runs; with another flag also set, the method returns first.
                playbackController.seekToLastPosition();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
