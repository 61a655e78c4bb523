/*
 * Media kind codes 0 to 2; fromValue returns AutoDetect for any code it does not find, such as -1.
 */
package msa.apps.podcastplayer.model;

public enum MediaType {
    AutoDetect(0),
    Audio(1),
    Video(2);
    private final int value;

    MediaType(final int v) {
        value = v;
    }

    public static MediaType fromValue(final int v) {
        for (MediaType t : MediaType.values()) {
            if (t.getValue() == v)
                return t;
        }
        return MediaType.AutoDetect;
    }

    public int getValue() {
        return value;
    }
}
