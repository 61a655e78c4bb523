package msa.apps.podcastplayer.playlist;

/**
 * How a playlist's items are ordered. The codes are stored in settings; an unknown code reads
 * back as MANUALLY.
 */
public enum PlaylistSortOrder {
    BY_SHOW(0),
    BY_PUBDATE(1),
    BY_FILE_NAME(2),
    BY_DURATION(3),
    MANUALLY(4);

    private final int code;

    PlaylistSortOrder(int code) {
        this.code = code;
    }

    public static PlaylistSortOrder fromCode(int code) {
        for (PlaylistSortOrder order : PlaylistSortOrder.values()) {
            if (order.code == code) {
                return order;
            }
        }
        return MANUALLY;
    }

    public int getCode() {
        return code;
    }
}
