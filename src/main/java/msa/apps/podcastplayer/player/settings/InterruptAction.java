/*
 * Maps a stored code to an interrupt action: 1 gives Stop, and any other value, such as 0 or 7,
 * gives Pause.
 */
package msa.apps.podcastplayer.player.settings;

public enum InterruptAction {
    Pause(0), Stop(1);

    InterruptAction(int code) {
        this.code = code;
    }

    private int code;

    public static InterruptAction fromCode(int code) {
        if (code == 1)
            return Stop;
        return Pause;
    }
}
