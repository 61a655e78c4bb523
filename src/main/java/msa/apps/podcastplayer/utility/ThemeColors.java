/*
 * Caches four theme colors in static fields. loadTheme resolves attributes from a Context's theme
 * into these fields, and the getters return the cached values, which stay 0 until loadTheme has
 * run.
 */
package msa.apps.podcastplayer.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeColors {
    private static int primaryColor;
    private static int primaryDarkColor;
    private static int textColor;
    private static int textColorSecondary;

    public static int getPrimaryColor() {
        return primaryColor;
    }

    // Reads the colors from the app's theme attributes
    public static void loadTheme(Context context) {
        // One TypedValue serves all four lookups. Each field copies value.data right after its own
        // resolveAttribute call, before the next lookup overwrites it.
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(2130772001, value, true);
        primaryColor = value.data;

        theme.resolveAttribute(2130771996, value, true);
        primaryDarkColor = value.data;

        theme.resolveAttribute(2130772132, value, true);
        textColor = value.data;

        theme.resolveAttribute(2130772133, value, true);
        textColorSecondary = value.data;
    }

    public static int getPrimaryDarkColor() {
        return primaryDarkColor;
    }

    public static int getScrimColor() {
        return 0xAA000000;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getTextColorSecondary() {
        return textColorSecondary;
    }
}
