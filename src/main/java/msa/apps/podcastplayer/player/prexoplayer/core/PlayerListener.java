/*
 * Callbacks through which the player core reports to the video view that owns it; ListenerMux
 * drives onPrepared, onPlaybackStateChanged, onError and onPlaybackEnded.
 */
package msa.apps.podcastplayer.player.prexoplayer.core;

import msa.apps.podcastplayer.player.prexoplayer.core.error.PlayerError;

/**
 * Player core callbacks that ListenerMux passes to the owning video view.
 */
public interface PlayerListener {
    void onPrepared();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onPlaybackStateChanged(PlayerState newState);

    /**
     * ex may be null: ListenerMux passes null for MediaPlayer errors, which carry only codes.
     */
    void onError(PlayerError errorType, Exception ex);

    void onPreviewImageStateChanged(boolean playing);

    boolean isNearEnd(long timeInMilliseconds);

    void onPlaybackEnded();
}
