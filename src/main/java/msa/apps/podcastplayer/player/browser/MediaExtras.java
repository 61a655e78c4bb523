/*
 * Writes Android Auto's slot-reservation flags into a Bundle, changing it in place so one Bundle
 * can be reused across calls, and recognises the Auto app by its package name.
 */
package msa.apps.podcastplayer.player.browser;

import android.os.Bundle;

/**
 * Android Auto: the car media app's package, and the session extras that keep the car's action
 * slots for the queue and skip buttons even when those actions are not offered.
 */
public class MediaExtras {
    private static final String AUTO_APP_PACKAGE_NAME = "com.google.android.projection.gearhead";
    private static final String SLOT_RESERVATION_SKIP_TO_NEXT =
            "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";
    private static final String SLOT_RESERVATION_SKIP_TO_PREV =
            "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";
    private static final String SLOT_RESERVATION_QUEUE =
            "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE";

    /**
     * Each true flag stores Boolean true under its key and each false one removes the key, so a
     * Bundle reused from an earlier call drops reservations no longer asked for. Mind the order:
     * skip-to-next comes before skip-to-previous in the parameters.
     */
    public static void putBrowseOptions(Bundle extras, boolean reservePlayingQueueSlot,
                                        boolean reserveSkipToNextSlot, boolean reserveSkipToPrevSlot) {
        if (reservePlayingQueueSlot) {
            extras.putBoolean(SLOT_RESERVATION_QUEUE, true);
        } else {
            extras.remove(SLOT_RESERVATION_QUEUE);
        }
        if (reserveSkipToPrevSlot) {
            extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, true);
        } else {
            extras.remove(SLOT_RESERVATION_SKIP_TO_PREV);
        }
        if (reserveSkipToNextSlot) {
            extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, true);
        } else {
            extras.remove(SLOT_RESERVATION_SKIP_TO_NEXT);
        }
    }

    /**
     * Exact, case-sensitive match on the Auto package; null gives false.
     */
    public static boolean isSupportedClient(String packageName) {
        return AUTO_APP_PACKAGE_NAME.equals(packageName);
    }
}
