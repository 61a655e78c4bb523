package msa.apps.podcastplayer.player.prexoplayer.core.listener;

/**
 * Told when a seek of the video player has finished.
 */
public interface SeekCompletionListener {
    void onSeekComplete();
}
