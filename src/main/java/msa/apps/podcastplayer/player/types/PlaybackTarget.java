/*
 * Names the two places playback can run: LOCAL or REMOTE.
 */
package msa.apps.podcastplayer.player.types;

public enum PlaybackTarget {
    LOCAL,
    REMOTE
}
