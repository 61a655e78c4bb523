/*
 * Wraps a video player control in a RelativeLayout and tracks its playback state. The constructors
 * inflate the base content, but the player surface, preview image, media controller, listener mux
 * and progress poller exist only after setVideoViewType runs inflateVideoView and then bindViews,
 * so every playback call needs that step first. Player callbacks reach VideoPlayerListener through
 * the ListenerMux, and it calls back into updateState. updateState passes each real change to the
 * media controller and the state listener, and starts or stops progress polling. Positions
 * reported outward include positionOffset.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackCallback;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackStateListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;
import msa.apps.podcastplayer.player.prexoplayer.view.SurfaceCreatedCallback;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.core.ListenerMux;
import msa.apps.podcastplayer.player.prexoplayer.core.api.VideoPlayerControl;
import msa.apps.podcastplayer.player.prexoplayer.core.listener.SeekCompletionListener;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.ScaleType;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.player.prexoplayer.util.DecoderSupport;
import msa.apps.podcastplayer.player.prexoplayer.media.PlaybackController;

public class EMVideoView extends RelativeLayout {
    private static final String TAG = EMVideoView.class.getSimpleName();

    protected VideoMediaController mediaController;
    protected ImageView previewImageView;
    protected Uri videoUri;
    protected VideoPlayerControl videoControl;
    
    // video position offset in milliseconds
    protected int positionOffset = 0;

    /**
     * bindViews replaces this instance with a new one, and the mux is built around that new one,
     * not this one.
     */
    protected VideoPlayerListener playerListener = new VideoPlayerListener(this);
    protected ListenerMux listenerMux;
    /**
     * While true, onDetachedFromWindow stops and releases the player; setReleaseOnDetachFromWindow
     * changes it.
     */
    protected boolean releaseOnDetach = true;

    private PlaybackStateListener playbackStateListener;
    private PlaybackController playbackController;
    /**
     * Last state given to updateState. It is null until the first update, so the first call always
     * goes through.
     */
    private PlayerState state;

    public EMVideoView(Context context) {
        super(context);

        inflateLayout(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    @TargetApi(11)
    public EMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    @TargetApi(21)
    public EMVideoView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, 2130903131, this);
    }

    /**
     * Repeats of the current state are ignored, so the controller, the listener and the poller see
     * each change once, in that order. PLAYING starts progress polling. PAUSED, IDLE, STOPPED,
     * COMPLETED and ERROR stop it. The preparing and buffering states leave polling as it was.
     * playbackController is set in bindViews, so this needs setVideoViewType to have run.
     */
    void updateState(PlayerState newState) {
        if (state == null || state != newState) {
            state = newState;

            if (mediaController != null) {
                mediaController.onStateChanged(state);
            }
            if (playbackStateListener != null) {
                playbackStateListener.onPlaybackStateChanged(state);
            }
            switch (state) {
                case PREPARING:
                case PREPARED:
                case BUFFERING:
                    break;
                case PLAYING:
                    playbackController.startProgressPolling();
                    break;
                case PAUSED:
                case IDLE:
                case STOPPED:
                case COMPLETED:
                case ERROR:
                    playbackController.stopProgressPolling();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the hardware variant only when asked for and when DecoderSupport reports the device as
     * supported; otherwise it uses the other variant. Either way it fills the simpleVideo
     * ViewStub. A ViewStub leaves the hierarchy once inflated, so this can run only once per view.
     */
    private void inflateVideoView(boolean useHardwareView) {
        boolean canOpenGl = false;
        DecoderSupport deviceConfig = new DecoderSupport();
        if (useHardwareView && deviceConfig.isDeviceSupported(getContext())) {
            canOpenGl = true;
        }
        int layoutToInflate;
        if (canOpenGl == true) {
            layoutToInflate = 2130903130;
        } else {
            layoutToInflate = 2130903074;
        }
        ViewStub stub = (ViewStub) findViewById(R.id.simpleVideo);
        stub.setLayoutResource(layoutToInflate);
        stub.inflate();
    }

    /**
     * Wires the bound views together. The player control reports through a ListenerMux around a
     * fresh VideoPlayerListener. The media controller gets this view as its target. Taps open the
     * controls through TapGestureListener. A PlaybackController polls the control and feeds
     * progress to the media controller.
     */
    private void bindViews() {
    	previewImageView = (ImageView) findViewById(R.id.previewImage);
        videoControl = (VideoPlayerControl) findViewById(R.id.video_control);
        playerListener = new VideoPlayerListener(this);
        listenerMux = new ListenerMux(playerListener);
        videoControl.setListenerMux(listenerMux);
        mediaController = (VideoMediaController) findViewById(R.id.media_controller);
        mediaController.setVideoView(this);
        TapGestureListener listener = new TapGestureListener(this, getContext());
        if (mediaController == null) {
            listener = null;
        }
        // Goes through the override below, so the tap listener lands on both the player control
        // and this layout.
        setOnTouchListener(listener);
        playbackController = new PlaybackController(videoControl);
        playbackController.setProgressListener(mediaController);
    }

    /**
     * Stop runs first, which reports STOPPED and ends polling before the control is released. IDLE
     * follows, so listeners see STOPPED and then IDLE.
     */
    public void release() {
        stop();
        videoControl.release();

        updateState(PlayerState.IDLE);
    }

    public void seekTo(int milliseconds) {
        videoControl.seekTo(milliseconds);
    }

    /**
     * Passing null to setVideoURI clears the URI without the PREPARING update, then IDLE is
     * reported.
     */
    public void reset() {
        stop();
        setVideoURI(null);
        updateState(PlayerState.IDLE);
    }

    public boolean isPlaying() {
        return videoControl.isPlaying();
    }

    /**
     * Does not set PLAYING itself; that state, and with it progress polling, arrives only through
     * updateState, for example from VideoPlayerListener.onPlaybackStateChanged.
     */
    public void start() {
        videoControl.start();
        setKeepScreenOn(true);
    }

    /**
     * Unlike start, pause and stop report their state at once instead of waiting for the player.
     */
    public void pause() {
        videoControl.pause();
        setKeepScreenOn(false);
        updateState(PlayerState.PAUSED);
    }

    public void stop() {
        videoControl.stop();
        setKeepScreenOn(false);
        updateState(PlayerState.STOPPED);
    }

    protected void onStop() {
        stop();
    }

    public Map getAvailableTracks() {
        return videoControl.getAvailableTracks();
    }

    public int getBufferPercentage() {
        return videoControl.getBufferedPercent();
    }

    /**
     * Adds positionOffset to the control's position. With an offset of 5000 and a control position
     * of 1200, this returns 6200. getDuration adds no offset.
     */
    public int getCurrentPosition() {
        return positionOffset + videoControl.getCurrentPosition();
    }

    public int getDuration() {
        return videoControl.getDuration();
    }

    public float getPlaybackSpeed() {
        return videoControl.getPlaybackSpeed();
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    public VideoMediaController getVideoControls() {
        return mediaController;
    }

    public int getVideoHeight() {
        return videoControl.getVideoHeight();
    }

    public VideoLayout getVideoLayout() {
        return videoControl.getVideoLayout();
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public int getVideoWidth() {
        return videoControl.getVideoWidth();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Marks the view for a fresh layout pass and a redraw, so the video is sized again after a
        // configuration change.
        forceLayout();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (releaseOnDetach) {
            release();
        }
    }

    public void setBackgroundPlay(boolean enable) {
        videoControl.setBackgroundPlay(enable);
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enable) {
        videoControl.setMeasureBasedOnAspectRatioEnabled(enable);
    }

    /**
     * This setter and the other listener setters forward to listenerMux, which exists only after
     * bindViews.
     */
    public void setOnBufferUpdateListener(PlaybackCallback listener) {
        listenerMux.setOnBufferUpdateListener(listener);
    }

    public void setOnCompletionListener(PlayerEventListener listener) {
        listenerMux.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(StateListener listener) {
        listenerMux.setOnErrorListener(listener);
    }

    /**
     * Sets the callback to be invoked when the state of the player changes.
     */
    public void setPlaybackStateChangedListener(PlaybackStateListener listener) {
    	playbackStateListener = listener;
    }
    
    public void setOnPreparedListener(BufferListener listener) {
        listenerMux.setOnPreparedListener(listener);
    }

    public void setOnSeekCompletionListener(SeekCompletionListener listener) {
        listenerMux.setOnSeekCompletionListener(listener);
    }

    public void setOnSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
        videoControl.setOnSurfaceCreatedCallback(callback);
    }

    /**
     * Setting the listener on both the player control and this layout lets touches on either one
     * reach it.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        videoControl.setOnTouchListener(l);
        super.setOnTouchListener(l);
    }

    public void setPlaybackSpeed(float speed) {
        videoControl.setPlaybackSpeed(speed);
    }

    /**
     * Offset video position in milliseconds to 0.  
     * Offset position will be added.
     */
    public void setPositionOffset(int milliseconds){
    	positionOffset = milliseconds;
    }
    
    /**
     * Each setPreviewImage overload does nothing while the preview image view is not yet bound.
     */
    public void setPreviewImage(int drawableId) {
        if (previewImageView != null) {
            previewImageView.setImageResource(drawableId);
        }
    }
    
    public void setPreviewImage(Bitmap bitmap) {
        if (previewImageView != null) {
            previewImageView.setImageBitmap(bitmap);
        }
    }
    
    public void setPreviewImage(Drawable drawable) {
        if (previewImageView != null) {
            previewImageView.setImageDrawable(drawable);
        }
    }
    
    public void setPreviewImage(Uri uri) {
        if (previewImageView != null) {
            previewImageView.setImageURI(uri);
        }
    }
    
    public void setReleaseOnDetachFromWindow(boolean enable) {
        releaseOnDetach = enable;
    }

    public void setScaleType(ScaleType scaleType) {
        videoControl.setScaleType(scaleType);
    }

    public void setVideoLayout(VideoLayout layout) {
        videoControl.setVideoLayout(layout);
    }

    public void setVideoPath(String uriString) {
        setVideoURI(Uri.parse(uriString));
    }

    public void setVideoRotation(int rotation){
        videoControl.setVideoRotation(rotation, true);
    }


    /**
     * Sets a new video URI.
     *  
     * @param videoUri to set
     */
    public void setVideoURI(Uri videoUri) {
        // The URI is stored and handed to the control even when it is null. Only a non-null URI
        // shows the loading spinner and reports PREPARING.
        this.videoUri = videoUri;
        videoControl.setVideoUri(videoUri);
        if (videoUri != null) {
            if (mediaController != null) {
                mediaController.showLoading();
            }
            updateState(PlayerState.PREPARING);
        }
    }

    /**
     * Call this once, before any other playback call. The player view is inflated before binding,
     * so the lookups in bindViews can find what the stub produced.
     */
    public void setVideoViewType(boolean useGlView) {
        inflateVideoView(useGlView);
        bindViews();
    }
    
}
