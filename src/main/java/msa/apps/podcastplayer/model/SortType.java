/*
 * Six ways to order the podcast list, each with a stored integer code; fromCode maps a code back
 * to its constant and returns BY_TITLE for an unknown code such as 9.
 */
package msa.apps.podcastplayer.model;

public enum SortType {
    BY_TITLE(0),
    BY_LAST_UPDATE_TIME(1),
    BY_MOST_RECENT_COUNT(2),
    BY_UNPLAYED_COUNT(3),
    BY_MANUAL(4),
    BY_LATEST_EPISODE(5);

    private int code;

    private SortType(int code) {
        this.code = code;
    }

    public static SortType fromCode(int code) {
        for (SortType sortMode : SortType.values()) {
            if (sortMode.getCode() == code) {
                return sortMode;
            }
        }
        return BY_TITLE;
    }

    public int getCode() {
        return code;
    }

}
