/*
 * Refresh origins, each tagged with a numeric code.
 */
package msa.apps.podcastplayer.model;

public enum RefreshSource {
    ON_START_REFRESH(0),
    FEED_UPDATE_SERVICE(1),
    REFRESH_CLICK(2);

    RefreshSource(final int v) {
        this.value = v;
    }

    private int value;
}
