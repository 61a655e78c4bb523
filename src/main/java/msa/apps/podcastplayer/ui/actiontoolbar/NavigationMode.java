/*
 * Modes for ActionToolbar; only the standard mode allows title changes.
 */
package msa.apps.podcastplayer.ui.actiontoolbar;

public enum NavigationMode {
    NAVIGATION_MODE_STANDARD,

    NAVIGATION_MODE_LIST,

    NAVIGATION_MODE_TABS;

}
