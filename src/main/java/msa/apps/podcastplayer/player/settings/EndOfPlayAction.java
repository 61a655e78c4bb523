/*
 * Maps stored codes to end-of-play actions. Only 1 gives MARK_AS_COMPLETED; 0 and every unknown
 * code give REMEMBER_CURRENT_PLAY_POSITION.
 */
package msa.apps.podcastplayer.player.settings;

public enum EndOfPlayAction {
    REMEMBER_CURRENT_PLAY_POSITION(0), MARK_AS_COMPLETED(1);

    EndOfPlayAction(int code) {
        this.code = code;
    }

    private int code;

    public static EndOfPlayAction fromCode(int code) {
        if (code == 0)
            return REMEMBER_CURRENT_PLAY_POSITION;
        if (code == 1)
            return MARK_AS_COMPLETED;
        return REMEMBER_CURRENT_PLAY_POSITION;
    }
}
