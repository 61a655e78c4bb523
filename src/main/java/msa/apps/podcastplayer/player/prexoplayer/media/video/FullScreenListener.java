/*
 * Callback that receives the new full-screen state as a boolean.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

public interface FullScreenListener {
    void onFullScreenChanged(boolean isFullScreen);
}
