package msa.apps.podcastplayer.player.prexoplayer.listeners;

/**
 * Told when the player has prepared its media and can start.
 */
public interface BufferListener {
    void onVideoPrepared();
}
