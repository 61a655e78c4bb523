package msa.apps.podcastplayer.player.prexoplayer.core;

/**
 * States a player goes through, as reported to the playback state listeners.
 */
public enum PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED,
    COMPLETED,
    ERROR
}
