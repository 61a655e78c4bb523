package msa.apps.podcastplayer.player.prexoplayer.util;

import android.content.Context;

/**
 * Tells whether the device can run the hardware (ExoPlayer) video view. That view is not part of
 * this build, so no device qualifies and the native MediaPlayer view is used.
 */
public class DecoderSupport {
    public boolean isDeviceSupported(Context context) {
        return false;
    }
}
