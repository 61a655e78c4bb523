package msa.apps.podcastplayer.player.prexoplayer.listeners;

/**
 * Told when the player failed to open or play the media.
 */
public interface StateListener {
    void onVideoError();
}
