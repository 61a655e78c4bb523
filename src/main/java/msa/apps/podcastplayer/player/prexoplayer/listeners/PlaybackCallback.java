package msa.apps.podcastplayer.player.prexoplayer.listeners;

/**
 * Buffering and progress of the player: the buffered percentage, and while playing the position
 * and duration in milliseconds about once a second.
 */
public interface PlaybackCallback {
    void onBuffering(int percent);

    void onProgress(int position, int duration);
}
