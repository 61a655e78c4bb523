/*
 * Operations a video view exposes so player code can load media, control playback, report progress
 * and lay out the picture, plus setListenerMux for routing player events back. ExoVideoView is one
 * implementation.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.api;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import msa.apps.podcastplayer.player.prexoplayer.core.ListenerMux;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.ScaleType;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.player.prexoplayer.view.SurfaceCreatedCallback;

/**
 * The video view that EMVideoView drives: a player with its surface.
 */
public interface VideoPlayerControl {
    void setVideoUri(Uri uri);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentPosition();

    /**
     * ExoVideoView returns -1 here, and 0 from getCurrentPosition, until the media is prepared.
     */
    int getDuration();

    int getBufferedPercent();

    float getPlaybackSpeed();

    void setPlaybackSpeed(float speed);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * May return null; ExoVideoView has no track list.
     */
    Map getAvailableTracks();

    int getVideoWidth();

    int getVideoHeight();

    void setVideoSize(int width, int height);

    void setVideoRotation(int rotation, boolean fromUser);

    VideoLayout getVideoLayout();

    void setVideoLayout(VideoLayout videoLayout);

    void setScaleType(ScaleType scaleType);

    void setMeasureBasedOnAspectRatioEnabled(boolean enabled);

    void setBackgroundPlay(boolean backgroundPlay);

    /**
     * ExoVideoView attaches the mux to a player's completion, error and seek callbacks only when
     * setVideoUri creates that player, so set the mux first.
     */
    void setListenerMux(ListenerMux listenerMux);

    void setOnSurfaceCreatedCallback(SurfaceCreatedCallback callback);

    void onStateChanged(int state, boolean playWhenReady);

    void setOnTouchListener(View.OnTouchListener listener);
}
