/*
 * Names the four reasons playback can stop, including a switch to casting.
 */
package msa.apps.podcastplayer.player.types;

public enum StopReason {
    STOP_REQUESTED,
    COMPLETED,
    ERROR,
    CASTING2CHROMECAST
}
