/*
 * Three-valued car connection status, with UNKNOWN kept apart from DISCONNECTED.
 */
package msa.apps.podcastplayer.player;

public enum CarConnectionState {
    UNKNOWN,
    DISCONNECTED,
    CONNECTED
}
