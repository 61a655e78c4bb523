/*
 * Maps each display-limit option to a stored integer code and an item count, with lookups by
 * either value; DISPLAY_ALL carries a limit of 0 and is the fallback.
 */
package msa.apps.podcastplayer.model;

public enum DisplayLimit {
    DISPLAY_ALL(0,0), DISPLAY_10(1,10), DISPLAY_50(2,50), DISPLAY_100(3,100);

    private int limit;
    private int code;

    /**
     * Arguments come as (code, limit), so DISPLAY_50(2,50) has code 2 and limit 50.
     */
    DisplayLimit(int code, int limit) {
        this.limit = limit;
        this.code = code;
    }
    /**
     * A value matching no constant, such as 25, yields DISPLAY_ALL.
     */
    public static DisplayLimit fromLimit(int lim) {
        for (DisplayLimit t : values()) {
            if (t.getLimit() == lim) {
                return t;
            }
        }
        return DISPLAY_ALL;
    }

    public static DisplayLimit fromCode(int code) {
        for (DisplayLimit t : values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return DISPLAY_ALL;
    }

    public int getLimit() {
        return limit;
    }

    public int getCode() {
        return code;
    }
}
