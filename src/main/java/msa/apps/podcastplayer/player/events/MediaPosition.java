package msa.apps.podcastplayer.player.events;

/**
 * Carries a single playback position.
 */
public class MediaPosition {
    private final long position;

    public MediaPosition(long aPosition) {
        this.position = aPosition;
    }

    public long getPosition() {
        return this.position;
    }
}
