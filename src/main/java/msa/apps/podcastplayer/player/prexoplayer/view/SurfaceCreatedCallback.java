package msa.apps.podcastplayer.player.prexoplayer.view;

/**
 * Told when the video surface has been created.
 */
public interface SurfaceCreatedCallback {
    void onSurfaceCreated();
}
