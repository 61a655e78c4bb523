/*
 * Describes one media item by its id, title, kind, index and duration in milliseconds. All five
 * values are set once by the constructor into final fields and are read back through getters.
 */
package msa.apps.podcastplayer.player.events;

public class MediaItemInfo {
    private final int index;
    private final int kind;
    private final String mediaId;
    private final String title;
    private final long durationMs;

    /**
     * Arguments come in the order id, title, kind, index, duration. Kind and index are both int,
     * so swapping them still compiles.
     */
    public MediaItemInfo(String mediaId, String title, int kind, int index, long durationMs) {
        this.mediaId = mediaId;
        this.title = title;
        this.kind = kind;
        this.index = index;
        this.durationMs = durationMs;
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaId() {
        return mediaId;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
