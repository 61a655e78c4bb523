/*
 * Keeps one TexturePlayer per media address: setVideoUri frees the previous one and prepares a new
 * MediaPlayer asynchronously, drawing into the surface field when it is set. Requests made before
 * preparation are held, a start as the player's playWhenReady flag and a seek in
 * pendingSeekPosition, and onPrepared replays them seek first. Playback speed and video size live
 * on the view and outlast a change of media. The player's prepared flag guards the calls that need
 * a prepared player, such as stop, seekTo and getDuration.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.Map;

import msa.apps.podcastplayer.player.prexoplayer.core.ListenerMux;
import msa.apps.podcastplayer.player.prexoplayer.core.api.VideoPlayerControl;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.ScaleType;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.player.prexoplayer.view.SurfaceCreatedCallback;
import msa.apps.podcastplayer.utility.Logger;

/**
 * TextureView-backed VideoPlayerControl, the hardware-decoder view of EMVideoView. Playback starts
 * once both the media is prepared and the surface texture is available (see ExoSurfaceListener);
 * start() before that only records the request. ExoPlayer is not part of this build, so the
 * player behind the texture is android.media.MediaPlayer.
 */
public class ExoVideoView extends TextureView implements VideoPlayerControl {

    /**
     * The player drawing into the texture's surface. setPlayWhenReady starts or pauses it, or
     * keeps the wish until the media is prepared.
     */
    class TexturePlayer implements MediaPlayer.OnPreparedListener {
        /**
         * One MediaPlayer per TexturePlayer; release() frees it and drops the TexturePlayer, so
         * each new media address gets a new instance.
         */
        final MediaPlayer mediaPlayer = new MediaPlayer();
        /**
         * Becomes true once, in onPrepared, and never goes back; until then getters return
         * placeholders and seeks are queued.
         */
        boolean prepared = false;
        boolean playWhenReady = false;

        TexturePlayer() {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The reported size goes to the view, which stores it and requests a new
                    // layout.
                    setVideoSize(width, height);
                }
            });
        }

        void setSurface(Surface surface) {
            mediaPlayer.setSurface(surface);
        }

        void clearSurface() {
            mediaPlayer.setSurface(null);
        }

        /**
         * The wish is stored even before preparation so that onPrepared can act on it. Starting
         * re-applies the current speed first, since a speed set while not playing is kept only on
         * the view; pausing is skipped when the player is not playing.
         */
        void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (!prepared)
                return;
            if (playWhenReady) {
                applyPlaybackSpeed();
                mediaPlayer.start();
                if (listenerMux != null)
                    listenerMux.notifyPlaybackStarted(mediaPlayer);
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (listenerMux != null)
                listenerMux.onPrepared(mp);
            // 0 means no seek is waiting, so a queued seek to the start is the same as none. The
            // seek is issued before any start below; for example, seekTo(30000) made before
            // preparation is applied here first.
            if (pendingSeekPosition != 0) {
                mediaPlayer.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0;
            }
            // Without a surface nothing starts here; playWhenReady stays true.
            if (playWhenReady && surface != null)
                setPlayWhenReady(true);
        }
    }

    /**
     * Null when no media is loaded or after release; each method that uses it checks for null
     * first.
     */
    TexturePlayer player;
    /**
     * The texture's Surface, or null while none is available; setVideoUri and start read it to
     * decide whether the player can draw and start now.
     */
    Surface surface;
    /**
     * Holds the last start() versus pause()/stop() request; setVideoUri does not copy it into a
     * new player.
     */
    boolean playRequested = false;
    boolean backgroundPlay = true;
    SurfaceCreatedCallback surfaceCreatedCallback;

    private ListenerMux listenerMux;
    private Uri videoUri;
    private int bufferedPercent;
    /**
     * A seek asked for before preparation, in milliseconds; 0 means none, and setVideoUri clears
     * it.
     */
    private int pendingSeekPosition;
    /**
     * Kept on the view so it applies at each start, including starts of later players.
     */
    private float playbackSpeed = 1.0f;
    private int videoWidth;
    private int videoHeight;
    private VideoLayout videoLayout = VideoLayout.VIDEO_LAYOUT_AUTO_FIT;

    public ExoVideoView(Context context) {
        super(context);
        init();
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Shared by all three constructors, so every instance gets its surface listener.
        setSurfaceTextureListener(new ExoSurfaceListener(this));
    }

    private void applyPlaybackSpeed() {
        // PlaybackParams exists only from Android 6.0 (API 23); on older versions the speed is
        // stored but never applied. A player in a state that rejects the call throws
        // IllegalStateException, which is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player != null) {
            try {
                player.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        // Both are reset before release, so a seek or buffer level from the old media never
        // reaches the new one.
        pendingSeekPosition = 0;
        bufferedPercent = 0;
        // Any old player is freed first; a null uri leaves no player, so later calls do nothing or
        // return placeholders.
        release();
        if (uri == null)
            return;
        player = new TexturePlayer();
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // Completion, error and seek go to the mux only if it is set at this moment; onPrepared
        // and the start notification read listenerMux when they run.
        if (listenerMux != null) {
            mediaPlayer.setOnCompletionListener(listenerMux);
            mediaPlayer.setOnErrorListener(listenerMux);
            mediaPlayer.setOnSeekCompleteListener(listenerMux);
        }
        // Registered even without a mux so that getBufferedPercent stays current.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
                if (listenerMux != null)
                    listenerMux.onBufferingUpdate(mp, percent);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // With no surface yet, the player prepares without one.
            if (surface != null)
                player.setSurface(surface);
            // Asynchronous: onPrepared later sets prepared and runs the queued seek and start.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On failure the player stays non-null but never prepared, so isPlaying is false and
            // getDuration returns -1 until setVideoUri runs again; the mux reports
            // MEDIA_ERROR_UNKNOWN with extra 0.
            Logger.error("Unable to open content: " + uri, e);
            if (listenerMux != null)
                listenerMux.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        // Three cases. With a player and a surface, it starts now or once prepared. With a player
        // but no surface, only the wish is set, and onPrepared will not act on it without a
        // surface. With no player, only playRequested is recorded.
        playRequested = true;
        if (player != null && surface != null)
            player.setPlayWhenReady(true);
        else if (player != null)
            player.playWhenReady = true;
    }

    @Override
    public void pause() {
        playRequested = false;
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        playRequested = false;
        // MediaPlayer.stop is valid only after preparation, so an unprepared player goes straight
        // to release.
        if (player != null && player.prepared)
            player.mediaPlayer.stop();
        release();
    }

    @Override
    public void release() {
        if (player != null) {
            // reset returns the player to idle before it is freed; the surface field is kept for
            // the next player.
            player.mediaPlayer.reset();
            player.mediaPlayer.release();
            player = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        // Seeks are queued when there is no player or it is not yet prepared; the next setVideoUri
        // clears a queued value, so seek after loading media.
        if (player != null && player.prepared)
            player.mediaPlayer.seekTo(msec);
        else
            pendingSeekPosition = msec;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.prepared && player.mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (player != null && player.prepared)
            return player.mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null && player.prepared)
            return player.mediaPlayer.getDuration();
        return -1;
    }

    @Override
    public int getBufferedPercent() {
        // 0 with no player; otherwise the last buffering update, which setVideoUri resets to 0.
        return player != null ? bufferedPercent : 0;
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        // Applied now only while playing; otherwise setPlayWhenReady applies it at the next start,
        // so 1.5 set while paused takes effect on resume.
        if (isPlaying())
            applyPlaybackSpeed();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Not remembered: with no player the volume is dropped, and it is not carried over to a
        // later player.
        if (player != null)
            player.mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public Map getAvailableTracks() {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Stored, then a new layout is requested; the values arrive from the player's size
        // callback.
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int rotation, boolean fromUser) {
        // Rotates the whole view by rotation degrees; fromUser is not used.
        setRotation(rotation);
    }

    @Override
    public VideoLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public void setVideoLayout(VideoLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    @Override
    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    @Override
    public void setListenerMux(ListenerMux listenerMux) {
        this.listenerMux = listenerMux;
    }

    @Override
    public void setOnSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    public void onStateChanged(int state, boolean playWhenReady) {
    }
}
