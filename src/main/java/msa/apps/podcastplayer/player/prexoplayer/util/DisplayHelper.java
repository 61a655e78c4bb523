/*
 * Reads the size from the DisplayMetrics of the given context's resources, and returns it as a
 * Pair with the width first.
 */
package msa.apps.podcastplayer.player.prexoplayer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class DisplayHelper {
    /**
     * Width and height of the display in pixels.
     */
    public static Pair<Integer, Integer> getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
