/*
 * Wraps one integer status code, which the constructor fixes in a final field.
 */
package msa.apps.podcastplayer.player.cast.events;

public class CastStatusCode {
    private final int statusCode;

    public CastStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
