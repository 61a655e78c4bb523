package msa.apps.podcastplayer.player.prexoplayer.media;

/**
 * Receives the polled position while playing, in milliseconds, and the buffered share.
 */
public interface MediaEventListener {
    void onPositionUpdate(int position, int duration);

    default void onBufferUpdate(int bufferedPosition, int percent) {
    }
}
