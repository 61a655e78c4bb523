/*
 * Returns the default display's size in pixels as a Point, with x as width and y as height, read
 * through the window service.
 */
package msa.apps.podcastplayer.utility;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSize {
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display;
        display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills in the DisplayMetrics passed to it, so the new object holds the
        // display's values afterwards.
        display.getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

}
