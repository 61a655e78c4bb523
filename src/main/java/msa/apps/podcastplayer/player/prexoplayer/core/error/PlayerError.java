package msa.apps.podcastplayer.player.prexoplayer.core.error;

/**
 * The what/extra codes of a MediaPlayer error. reset() clears them once the error was handled.
 */
public class PlayerError {
    private int what;
    private int extra;

    public PlayerError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    public void reset() {
        what = 0;
        extra = 0;
    }
}
