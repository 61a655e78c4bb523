/*
 * Carries one long value set once at construction. getPosition, getDuration and getValue all
 * return that same field, so the three getters always agree.
 */
package msa.apps.podcastplayer.player.events;

public class MediaPosition {
    private final long position;

    public MediaPosition(long aPosition) {
        this.position = aPosition;
    }

    public long getPosition() {
        return this.position;
    }

    /**
     * The position carried is the media's duration.
     */
    public long getDuration() {
        return this.position;
    }

    public long getValue() {
        return this.position;
    }
}
