package msa.apps.podcastplayer.player.prexoplayer.core.video.layout;

/**
 * Scaling of the video within its view.
 */
public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE
}
