/*
 * Names the two player engines with the integer codes 0 and 2, and maps a stored code back to its
 * engine.
 */
package msa.apps.podcastplayer.player.types;

public enum PlayerType {
    AndroidMediaPlayer(0),
    ExoPlayer(2);

    private final int code;

    PlayerType(int code) {
        this.code = code;
    }

    /**
     * Scans the constants in order. A code matching neither engine, such as 1, falls back to
     * AndroidMediaPlayer, so this method never returns null.
     */
    public static PlayerType fromValue(int code) {
        for (PlayerType playerType : values()) {
            if (playerType.getCode() == code) {
                return playerType;
            }
        }
        return AndroidMediaPlayer;
    }

    public int getCode() {
        return this.code;
    }
}
