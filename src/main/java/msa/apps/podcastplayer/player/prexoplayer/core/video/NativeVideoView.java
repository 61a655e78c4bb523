/*
 * Video view drawn on a SurfaceView and driven by a platform MediaPlayer, implementing the shared
 * player-control interface. setVideoURI stores the source and calls openVideo, which builds a
 * fresh MediaPlayer, attaches the listener objects and prepares asynchronously; those listener
 * classes then write back into this view's package-visible fields. currentState records what the
 * player has reached and targetState what callers asked for, so start, pause and seek requests
 * made before preparation are kept and acted on by the prepared listener. applyLayout sizes the
 * view from the display size and the video aspect ratio.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

import msa.apps.podcastplayer.player.prexoplayer.core.ListenerMux;
import msa.apps.podcastplayer.player.prexoplayer.core.api.VideoPlayerControl;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.ScaleType;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.player.prexoplayer.util.DisplayHelper;
import msa.apps.podcastplayer.player.prexoplayer.view.SurfaceCreatedCallback;
import msa.apps.podcastplayer.utility.Logger;

public class NativeVideoView extends SurfaceView implements
		VideoPlayerControl {

	/**
	 * Receives playback-started notifications from start(), and setListenerMux also installs it as
	 * the external completion, prepared, buffering, seek-complete and error listener.
	 */
	protected ListenerMux listenerMux;
	/**
	 * The external prepared listener.
	 */
	MediaPlayer.OnPreparedListener externalPreparedListener;
	/** The external completion listener. */
	MediaPlayer.OnCompletionListener externalCompletionListener;
	/**
	 * The external error listener.
	 */
	MediaPlayer.OnErrorListener externalErrorListener;
	/**
	 * The external seek complete listener.
	 */
	MediaPlayer.OnSeekCompleteListener externalSeekCompleteListener;
	/**
	 * The external info listener.
	 */
	MediaPlayer.OnInfoListener externalInfoListener;
	/**
	 * The external buffering update listener.
	 */
	MediaPlayer.OnBufferingUpdateListener externalBufferingListener;
	/**
	 * The background play.
	 */
	boolean backgroundPlay = true;
	/**
	 * The on video size listener.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	/**
	 * The prepared listener.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(
			this);
	/**
	 * The on completion listener.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	/**
	 * The on error listener.
	 */
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	/**
	 * The on buffering update listener.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);
	/** The on info listener. */
	private MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
	/** The on seek complete listener. */
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

	private Uri videoUri;
	/**
	 * The context.
	 */
	private Context context;
	/**
	 * Error.
	 */
	final static int STATE_ERROR = -1;
	/**
	 * Has not started yet.
	 */
	final static int STATE_IDLE = 0;
	/**
	 * Playback is preparing.
	 */
	final static int STATE_PREPARING = 1;
	/**
	 * Playback is prepared, but has not started yet.
	 */
	final static int STATE_PREPARED = 2;
	/**
	 * Playback has started.
	 */
	final static int STATE_PLAYING = 3;
	/**
	 * Playback has paused.
	 */
	final static int STATE_PAUSED = 4;
	/**
	 * Playback has reached the end.
	 */
	final static int STATE_PLAYBACK_COMPLETED = 5;

	final static int STATE_ERROR_RETRY = 6;

	final static int STATE_RETRY_PENDING = 7;

	final static int STATE_ERROR_END = 8;

	/**
	 * The current state.
	 */
	int currentState = STATE_IDLE;

	/**
	 * The target state.
	 */
	int targetState = STATE_IDLE;
	/**
	 * The video scale.
	 */
	float videoScale = 0;
	/**
	 * The video layout.
	 */
	VideoLayout videoLayout = VideoLayout.VIDEO_LAYOUT_AUTO_FIT;
	/**
	 * The surface holder.
	 */
	SurfaceHolder surfaceHolder = null;
	/**
	 * The media player.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * The surface created callback.
	 */
	SurfaceCreatedCallback surfaceCreatedCallback;
	/**
	 * The surface created listener.
	 */
	SurfaceHolder.Callback surfaceListener = new SurfaceHolderCallback(this);
	/**
	 * The video width.
	 */
	int videoWidth; // Natural width of the video
	/**
	 * The video height.
	 */
	int videoHeight; // Natural height of the video
	/**
	 * 计算宽高比，用于调整大小
	 */
	float videoAspectRatio;

	/**
	 * 上次设置video layout时的宽高，用来和videoWidth和videoHeight对比
	 */
	int lastVideoWidth;
	/**
	 * 上次设置video layout的高度
	 */
	int lastVideoHeight;
	/**
	 * The buffered percent.
	 */
	int bufferedPercent; // The percent loaded.

	/**
	 * The duration.
	 */
	private int duration;
	/**
	 * The pending seek position.
	 */
	int pendingSeekPosition;

	/**
	 * Stored even when the player cannot take it yet; start() applies it each time playback
	 * begins.
	 */
	private float playbackSpeed = 1.0f;

	public NativeVideoView(Context context) {
		super(context);
		init(context);
	}

	public NativeVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NativeVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;

		videoWidth = 0;
		videoHeight = 0;
		// Registers the holder callback so surface creation and destruction reach this view
		// through surfaceListener.
		getHolder().addCallback(surfaceListener);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;

		// Makes the hardware volume keys adjust the music stream while the hosting activity is in
		// front.
		if(context instanceof Activity){
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Tears down the current player only if one exists; passing false keeps targetState, so a play
	 * or pause request made before a reopen still applies once the new player is prepared.
	 */
	private void resetPlayer(boolean clearTargetState)
	{
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	/**
	 * Opens the video.
	 */
	final void openVideo() {
		// Does nothing until both a source URI and a surface holder are present, since the player
		// needs a display to be set before preparing.
		if (videoUri == null || surfaceHolder == null) {
			return;
		}

		// Ask the music service to pause playback.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Prepare the player.
		resetPlayer(false);
		try {
			// -1 marks the duration as unknown so getDuration queries the new player instead of
			// returning the previous video's value.
			duration = -1;
			bufferedPercent = 0;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

			mediaPlayer.setDataSource(context, videoUri);
			// The display is set before prepareAsync so video frames go to this view's surface
			// from the start.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once; the state stays PREPARING until PreparedListener moves
			// it to PREPARED.
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException ex) {
			// All three failure kinds are handled the same way: both states become ERROR and the
			// internal error listener is called with MEDIA_ERROR_UNKNOWN and extra 0, passing
			// whatever player instance was created.
			Logger.error("Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			Logger.error("Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalStateException ex) {
			Logger.error("Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	/**
	 * Reads the player's current PlaybackParams, changes only the speed, and writes them back, so
	 * other parameters keep their values.
	 */
	private void applyPlaybackSpeed() {
		// PlaybackParams exists only from API 23 (M); on older versions the requested speed is
		// kept but never applied.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (mediaPlayer != null) {
				try {
					PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
					playbackParams.setSpeed(playbackSpeed);
					mediaPlayer.setPlaybackParams(playbackParams);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.debug("setPlaybackSpeed is not supported yet!");
		}
	}

	@Override
	public void release(){
		try {
			// Passes true so targetState is cleared as well, and any exception during teardown is
			// printed rather than propagated.
			resetPlayer(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setVideoSize(int i, int j) {

	}

	/**
	 * A SurfaceView cannot be rotated, so the rotation is not applied.
	 */
	@Override
	public void setVideoRotation(int rotation, boolean fromUser) {

	}

	@Override
	public void onStateChanged(int state, boolean playWhenReady) {

	}

	/**
	 * Computes layout params from the display size and aspect ratio; for example, with a 1080x1920
	 * display (ratio 0.5625) and a 1920x1080 video (ratio 1.778) in AUTO_FIT, the window is
	 * narrower than the video, so width is 1080 and height is 1080 / 1.778, or 607.
	 */
	public void applyLayout(VideoLayout videoLayout, float videoScale) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		Pair<Integer, Integer> res = DisplayHelper.getDisplaySize(context);
		int windowWidth = res.first;
		int windowHeight = res.second;
		float windowRatio = (float) windowWidth / (float) windowHeight;
		// A videoScale at or below 0.01, including the default 0, means the natural aspect ratio
		// is used; a larger value is used directly as the width-to-height ratio.
		float videoRatio = videoScale <= 0.01f ? videoAspectRatio : videoScale;
		// Snapshots the size used for this layout into lastVideoWidth and lastVideoHeight, which
		// PreparedListener compares against the current size before starting.
		lastVideoHeight = videoHeight;
		lastVideoWidth = videoWidth;
		// ORIGIN keeps the natural height only when the video is smaller than the window in both
		// dimensions; otherwise no branch matches and the existing layout params are kept.
		if (VideoLayout.VIDEO_LAYOUT_ORIGIN == videoLayout
				&& lastVideoWidth < windowWidth
				&& lastVideoHeight < windowHeight) {
			lp.width = (int) (videoRatio * lastVideoHeight);
			lp.height = lastVideoHeight;
		} else if (videoLayout == VideoLayout.VIDEO_LAYOUT_FIT_WIDTH) {
			lp.width = windowWidth;
			// The width always fills the window, and the height shrinks to keep the ratio only
			// when the video is wider in ratio than the window.
			lp.height = windowRatio < videoRatio ? (int) ((float) windowWidth / videoRatio) : windowHeight;
		} else if (videoLayout == VideoLayout.VIDEO_LAYOUT_FIT_HEIGHT) {
			// The height always fills the window, and the width is derived from the ratio only
			// when the window is at least as wide in ratio as the video.
			lp.width = (windowRatio < videoRatio ? windowWidth : (int) (videoRatio * windowHeight));
			lp.height = windowHeight;
		} else if (videoLayout == VideoLayout.VIDEO_LAYOUT_STRETCH) {
			lp.width = windowWidth;
			lp.height = windowHeight;
		} else if (videoLayout == VideoLayout.VIDEO_LAYOUT_AUTO_FIT) {
			// Both dimensions are chosen so the video fits inside the window while keeping its
			// ratio: the side that would overflow is clamped to the window and the other side is
			// derived from the ratio.
			lp.width = (windowRatio < videoRatio ? windowWidth : (int) (windowHeight * videoRatio));
			lp.height = (windowRatio > videoRatio ? windowHeight : (int) ((float) windowWidth / videoRatio));
		}

		setLayoutParams(lp);
		// The surface buffer stays at the video's natural size; the layout params only control how
		// that buffer is scaled on screen.
		getHolder().setFixedSize(lastVideoWidth, lastVideoHeight);

		NativeVideoView.this.videoLayout = videoLayout;
		NativeVideoView.this.videoScale = videoScale;
	}

	/**
	 * Unlike resetPlayer, this stops the player before releasing it, and it always clears both
	 * states.
	 */
	@Override
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}

	/**
	 * With no surface in the ERROR_RETRY state, this only records RETRY_PENDING as the target;
	 * from ERROR_END it reopens the current source, and every other state is left alone.
	 */
	public void resume() {
		if (surfaceHolder == null && currentState == STATE_ERROR_RETRY) {
			targetState = STATE_RETRY_PENDING;
		} else if (currentState == STATE_ERROR_END) {
			openVideo();
			return;
		}
	}

	/**
	 * Only ERROR, IDLE and PREPARING are excluded, so PREPARED, PLAYING, PAUSED,
	 * PLAYBACK_COMPLETED and the retry and end states 6 to 8 all count as able to accept player
	 * calls.
	 */
	protected boolean isInPlaybackState() {
		return (mediaPlayer != null && currentState != STATE_ERROR
				&& currentState != STATE_IDLE && currentState != STATE_PREPARING);
	}

	@Override
	public Map getAvailableTracks() {
		return null;
	}

	@Override
	public int getBufferedPercent() {
		if (mediaPlayer != null) {
			return bufferedPercent;
		} else
			return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			// A positive duration is cached; a zero or negative answer from the player is not
			// trusted and is queried again on the next call.
			if (duration > 0)
				return duration;
			duration = mediaPlayer.getDuration();
			return duration;
		}
		// Outside playback states the cache is reset, so a new source cannot return a stale
		// duration.
		duration = -1;
		return duration;
	}

	@Override
	public float getPlaybackSpeed() {
		return this.playbackSpeed;
	}

	public ScaleType getScaleType() {
		return null;
	}

	public float getVideoAspectRatio() {
		return videoAspectRatio;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public VideoLayout getVideoLayout() {
		return videoLayout;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
	 * getDefaultSize uses the natural video size only when the parent gives no constraint; under
	 * AT_MOST or EXACTLY the spec size wins.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				getDefaultSize(videoWidth, widthMeasureSpec),
				getDefaultSize(videoHeight, heightMeasureSpec));
	}

	@Override
	public void pause() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
			}
		}
		// The target is set even before preparation, so PreparedListener sees PAUSED and does not
		// auto-start.
		targetState = STATE_PAUSED;
	}

	@Override
	public void seekTo(final int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			pendingSeekPosition = 0;
		} else {
			// Before preparation the position is stored and replayed by PreparedListener; 0
			// doubles as "no pending seek", so a pending seek to 0 is not replayed.
			pendingSeekPosition = msec;
		}
	}

	@Override
	public void setBackgroundPlay(boolean isBackgroundPlay) {
		this.backgroundPlay = isBackgroundPlay;
	}

	@Override
	public void setListenerMux(final ListenerMux listenerMux) {
		this.listenerMux = listenerMux;
		setOnCompletionListener(listenerMux);
		setOnPreparedListener(listenerMux);
		setOnBufferingUpdateListener(listenerMux);
		setOnSeekCompleteListener(listenerMux);
		// Only these five external listeners are replaced; the external info listener keeps
		// whatever setOnInfoListener last set.
		setOnErrorListener(listenerMux);
	}

	@Override
	public void setMeasureBasedOnAspectRatioEnabled(boolean b) {

	}

	public void setOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener listener) {
		this.externalBufferingListener = listener;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		this.externalCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.externalErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		this.externalInfoListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.externalPreparedListener = listener;
	}

	public void setOnSeekCompleteListener(
			MediaPlayer.OnSeekCompleteListener listener) {
		this.externalSeekCompleteListener = listener;
	}

	@Override
	public void setOnSurfaceCreatedCallback(SurfaceCreatedCallback cb) {
		surfaceCreatedCallback = cb;
	}

	@Override
	public void setPlaybackSpeed(float speed) {
		this.playbackSpeed = speed;
		// When not playing, the speed is only stored, because start() applies it before playback
		// begins.
		if (isPlaying())
			applyPlaybackSpeed();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {

	}

	@Override
	public void setVideoLayout(VideoLayout videoLayout) {
		this.videoLayout = videoLayout;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		videoUri = uri;
		// Clears any seek stored for the previous source so it is not replayed on the new one.
		pendingSeekPosition = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	public void setVideoUri(Uri uri) {
		setVideoURI(uri);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			// Applies the stored speed first, so a speed chosen while paused or preparing takes
			// effect as playback starts.
			applyPlaybackSpeed();
			mediaPlayer.start();
			currentState = STATE_PLAYING;
			if (listenerMux != null)
				listenerMux.notifyPlaybackStarted(mediaPlayer);
		}
		// Recorded even when the player is not ready, so PreparedListener starts playback once
		// preparation finishes.
		targetState = STATE_PLAYING;
	}
}
