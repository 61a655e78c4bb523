package msa.apps.podcastplayer.player.prexoplayer.listeners;

/**
 * Told when playback reached the end of the media.
 */
public interface PlayerEventListener {
    void onVideoCompletion();
}
