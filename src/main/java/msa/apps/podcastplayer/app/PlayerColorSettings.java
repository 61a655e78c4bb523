/*
 * Holds six player colors in static fields shared across the process, each read and written
 * through a plain static getter and setter. Nothing sets defaults, so every color reads as 0 until
 * its setter runs, and access is not synchronized between threads.
 */
package msa.apps.podcastplayer.app;

/**
 * Container for player color settings.
 */

public class PlayerColorSettings {
    /**
     * Colors are stored as plain ints; nothing here checks their format or range.
     */
    private static int primaryColor;
    private static int accentColor;
    private static int textColor;
    private static int backgroundColor;
    private static int iconColor;
    private static int dividerColor;

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static void setPrimaryColor(int primaryColor) {
        PlayerColorSettings.primaryColor = primaryColor;
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static void setAccentColor(int accentColor) {
        PlayerColorSettings.accentColor = accentColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void setTextColor(int textColor) {
        PlayerColorSettings.textColor = textColor;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static void setBackgroundColor(int backgroundColor) {
        PlayerColorSettings.backgroundColor = backgroundColor;
    }

    public static int getIconColor() {
        return iconColor;
    }

    public static void setIconColor(int iconColor) {
        PlayerColorSettings.iconColor = iconColor;
    }

    public static int getDividerColor() {
        return dividerColor;
    }

    public static void setDividerColor(int dividerColor) {
        PlayerColorSettings.dividerColor = dividerColor;
    }
}
