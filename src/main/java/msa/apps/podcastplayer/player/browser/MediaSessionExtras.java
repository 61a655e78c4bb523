/*
 * Sets the Wear companion's session extras on a Bundle in place and recognises the companion by
 * its package name.
 */
package msa.apps.podcastplayer.player.browser;

import android.os.Bundle;

/**
 * Android Wear: the watch companion's package, and the session extras that keep the watch's skip
 * slots and take the background colour from the app theme.
 */
public class MediaSessionExtras {
    private static final String WEAR_APP_PACKAGE_NAME = "com.google.android.wearable.app";
    private static final String WEAR_BACKGROUND_THEME =
            "android.support.wearable.media.extra.BACKGROUND_COLOR_FROM_THEME";
    private static final String WEAR_RESERVE_SKIP_TO_NEXT =
            "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_NEXT";
    private static final String WEAR_RESERVE_SKIP_TO_PREVIOUS =
            "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_PREVIOUS";

    /**
     * As with the Auto slots, true stores the flag and false removes the key, so a reused Bundle
     * loses a stale reservation.
     */
    public static void putSessionFlags(Bundle extras, boolean reserveSkipToNextSlot,
                                       boolean reserveSkipToPrevSlot) {
        if (reserveSkipToPrevSlot) {
            extras.putBoolean(WEAR_RESERVE_SKIP_TO_PREVIOUS, true);
        } else {
            extras.remove(WEAR_RESERVE_SKIP_TO_PREVIOUS);
        }
        if (reserveSkipToNextSlot) {
            extras.putBoolean(WEAR_RESERVE_SKIP_TO_NEXT, true);
        } else {
            extras.remove(WEAR_RESERVE_SKIP_TO_NEXT);
        }
    }

    /**
     * Unlike the slot flags, false is stored as false rather than removed.
     */
    public static void putSessionFlag(Bundle extras, boolean useBackgroundFromTheme) {
        extras.putBoolean(WEAR_BACKGROUND_THEME, useBackgroundFromTheme);
    }

    /**
     * Exact match on the companion package; null gives false.
     */
    public static boolean isSupportedPackage(String packageName) {
        return WEAR_APP_PACKAGE_NAME.equals(packageName);
    }
}
