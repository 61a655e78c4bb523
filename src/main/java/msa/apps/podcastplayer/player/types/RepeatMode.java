/*
 * Names the four repeat modes with the codes 0 to 3, and maps a stored code back to its mode.
 */
package msa.apps.podcastplayer.player.types;

public enum RepeatMode {
    PLAYLIST(0),
    SINGLE(1),
    REPEAT(2),
    SHUFFLE(3);

    private int value;

    RepeatMode(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order. An unknown value, such as 7 or -1, falls back to PLAYLIST, so
     * this method never returns null.
     */
    public static RepeatMode fromValue(int value) {
        for (RepeatMode mode : values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return PLAYLIST;
    }

    public int getValue() {
        return this.value;
    }
}
