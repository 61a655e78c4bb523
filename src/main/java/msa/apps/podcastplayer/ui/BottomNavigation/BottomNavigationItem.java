/*
 * Holds the data for one tab; BottomNavigationView reads it when building and recolouring the tab.
 */
package msa.apps.podcastplayer.ui.BottomNavigation;

/**
 * One tab of a BottomNavigationView: title, icon and the colours of its selected and unselected
 * states.
 */
public class BottomNavigationItem {

    private final String title;
    /**
     * Zero means no icon: the tab is built with an empty ImageView.
     */
    private final int iconRes;
    private final int activeColor;
    private final int inactiveColor;
    /**
     * Read only when the tab is built, so changing it after addItem does not show or hide an
     * existing title.
     */
    private boolean titleVisible = true;

    public BottomNavigationItem(String title, int iconRes, int activeColor, int inactiveColor) {
        this.title = title;
        this.iconRes = iconRes;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }
}
