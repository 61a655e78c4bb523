/*
 * List or grid display mode coded 0 or 1; fromValue maps any other code to LISTVIEW.
 */
package msa.apps.podcastplayer.model;

public enum ViewMode {
    LISTVIEW(0),
    GRIDVIEW(1);

    ViewMode(final int v) {
        this.value = v;
    }

    private int value;

    public static ViewMode fromValue(final int v) {
        final ViewMode[] vals = ViewMode.values();
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].getValue() == v) {
                return vals[i];
            }
        }
        return ViewMode.LISTVIEW;
    }

    public int getValue() {return this.value;}
}
