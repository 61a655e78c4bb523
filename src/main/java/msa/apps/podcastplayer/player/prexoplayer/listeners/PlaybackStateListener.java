package msa.apps.podcastplayer.player.prexoplayer.listeners;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;

/**
 * Told about every change of the player state.
 */
public interface PlaybackStateListener {
    void onPlaybackStateChanged(PlayerState state);
}
