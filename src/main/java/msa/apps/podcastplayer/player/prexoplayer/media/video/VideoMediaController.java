/*
 * Draws the control overlay for the video view: its buttons, a seek bar, time labels and a loading
 * spinner. EMVideoView pushes state changes into onStateChanged. The progress poller pushes
 * positions into onPositionUpdate, which updates the labels on the main thread while the controls
 * are visible and posts progress as an EventBus event. Auto-hide runs through one Handler: show
 * cancels everything pending on it, and scheduleHide posts an UpdateRunnable after a timeout. The
 * hide and full-screen choices are read from the default shared preferences when views are bound.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.animation.ShowHideAnimation;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.player.events.ExtendedMediaItemInfo;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.media.MediaEventListener;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBar;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBarListener;
import msa.apps.podcastplayer.utility.StringUtil;

public class VideoMediaController extends FrameLayout implements
		MediaEventListener {

	EMVideoView videoView;

	private DiscreteSeekBar seekBar;
	private TextView durationText;
	TextView positionText;
	private ImageButton playPauseButton;
	private ProgressBar loadingProgress;
	private Handler handler = new Handler();

	private String episodeUuid;
	String podUuid;

	/**
	 * Set by setDuration once the player is prepared. seekForward and seekBackward use it as the
	 * duration for their label and progress updates.
	 */
	int duration;
	/**
	 * Last position and duration from onPositionUpdate, kept even while the controls are hidden,
	 * and returned by the getFallback methods.
	 */
	private int fallbackPosition;
	private int fallbackDuration;
	/**
	 * While true, updateTimeLabels and scheduleHide do nothing.
	 */
	boolean userSeeking = false;
	Button speedButton;

	boolean fullScreen = false;
	/**
	 * When false, neither scheduleHide nor hideIfPlaying hides the controls; hide() still does.
	 */
	boolean canHide = true;
	/**
	 * Starts true, so the show(0) in setup runs no animation.
	 */
	private boolean controlsVisible = true;

	private View controlsContainer;

	DialogConfirmListener playbackSpeedListener;
	/**
	 * Whether variable speed is available, as last given to onSpeedChanged. The speed dialog shows
	 * it as its option.
	 */
	boolean speedDialogOption;
	FullScreenListener fullScreenListener;
	private String playableUrl;

	/**
	 * Listener used for showing and hiding media controls.
	 */
	private VideoControlListener controlsVisibilityListener;

	public VideoMediaController(Context context) {
		super(context);

		setup(context);
	}

	public VideoMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);

		setup(context);
	}

	@TargetApi(11)
	public VideoMediaController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setup(context);
	}

	@TargetApi(21)
	public VideoMediaController(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		setup(context);
	}

	/**
	 * Reads two preferences. canViewHide (default true) sets canHide, and isVideoFullScreen
	 * (default false) sets fullScreen; each also picks its button's image. The speed label shows
	 * the saved speed with one decimal, so 2 shows as 2.0x.
	 */
	private void bindViews(View view, final Context context) {
		playPauseButton = (ImageButton) view
				.findViewById(R.id.media_play_pause_button);
		playPauseButton.setOnClickListener(new ToggleClickListener(this));

		// noinspection ConstantConditions
		final ImageButton forwardButton = (ImageButton) view
				.findViewById(R.id.next_button);
		forwardButton.setOnClickListener(new ControlsClickListener(this));
		// noinspection ConstantConditions
		final ImageButton replayButton = (ImageButton) view
				.findViewById(R.id.previous_button);
		replayButton.setOnClickListener(new ControlsHideClickListener(this));

		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		final ImageButton hideButton = (ImageButton) view
				.findViewById(R.id.hide_button);
		canHide = sharedPref.getBoolean("canViewHide", true);

		if (canHide == false) {
			hideButton.setImageResource(2130838083);
		} else {
			hideButton.setImageResource(2130838084);
		}

		hideButton
				.setOnClickListener(new HideControlsToggleListener(this,
						sharedPref, hideButton));

		final ImageButton fullScreenButton = (ImageButton) findViewById(R.id.show_fullscreen);
		fullScreen = sharedPref.getBoolean("isVideoFullScreen", false);

		if (fullScreen == false) {
			fullScreenButton.setImageResource(2130838219);
		} else {
			fullScreenButton.setImageResource(2130838220);
		}

		fullScreenButton
				.setOnClickListener(new FullScreenToggleListener(this,
						sharedPref, fullScreenButton));

		speedButton = (Button) findViewById(R.id.playback_speed_button);
		speedButton.setText(String.format("%.1fx",
				AppSettings.getPlaybackSpeed()));
		speedButton.setOnClickListener(new PlaybackSpeedClickListener(this));

		seekBar = (DiscreteSeekBar) view.findViewById(R.id.mediacontroller_seek);
		seekBar.setOnProgressChangeListener(seekBarListener);
		seekBar.setIsInScrollingContainer(false);
		// The seek bar works in thousandths of the duration, not in milliseconds; updateTimeLabels
		// scales positions into this range.
		seekBar.setMax(1000);
		seekBar.setNumericTransformer(new SeekBarFormatter(this));
		durationText = (TextView) view.findViewById(R.id.mediacontroller_time_total);
		positionText = (TextView) view.findViewById(R.id.mediacontroller_time_current);

		loadingProgress = (ProgressBar) view.findViewById(R.id.video_loading);
		controlsContainer = view.findViewById(R.id.controls_container);
	}

	private DiscreteSeekBarListener seekBarListener = new SeekBarListener(this);

	/**
	 * Returns early when already in the requested state, so repeated calls start no animation and
	 * send no duplicate visibility callbacks. The field changes when the 500 ms animation starts,
	 * not when it ends.
	 */
	private void setControlsVisible(boolean isVisible) {
		if (controlsVisible == isVisible) {
			return;
		}
		Animation animation = new ShowHideAnimation(controlsContainer,
				isVisible, 500);
		controlsContainer.startAnimation(animation);
		controlsVisible = isVisible;

		notifyControlsVisibility();
	}

	/**
	 * Progress is sent only when the duration is known. The product is computed in long because a
	 * six-hour position, 21,600,000 ms, times 100 exceeds int range. For example, a position of
	 * 30000 with a duration of 120000 gives 25 percent.
	 */
	private void reportProgress(int pos, int dur) {
		if (dur > 0) {
			int percent = (int) (100 * (long) pos / dur);
			EventBus.getDefault().post(
					new ExtendedMediaItemInfo(podUuid, episodeUuid, percent,
							pos, dur));
		}
	}

	/**
	 * Pausing is always allowed. Starting first asks PlaybackPreparer whether the current network
	 * allows the playable URL, and does nothing if it does not. With no video view set, nothing
	 * happens.
	 */
	final void togglePlayback() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				if (PlaybackPreparer.canPlayOnCurrentNetwork(getContext(),
						playableUrl)) {
					videoView.start();
				} else {
					return;
				}
			}
		}
	}

	/**
	 * show(0) clears pending handler callbacks and schedules no hide, because a zero timeout is
	 * ignored.
	 */
	private void setup(Context context) {
		View root = inflate(context, 2130903231, this);

		bindViews(root, context);
		show(0);
	}

	public void showLoading() {
		setLoading(true);
	}

	/**
	 * Removes every pending callback on the handler, animates the controls back in if they are
	 * hidden, then schedules a hide after timeout ms. A timeout of 0 or less keeps the controls
	 * shown until the next show or hide.
	 */
	public void show(int timeout) {
		handler.removeCallbacksAndMessages(null);
		if (controlsVisible == false) {
			clearAnimation();
			setControlsVisible(true);
		}
		scheduleHide(timeout);
	}

	/**
	 * The values are stored first, so the fallback getters stay current while the controls are
	 * hidden. Label updates are skipped when the controls are hidden, but progress is reported
	 * every time. Label updates are posted to the main looper, so views are touched on the UI
	 * thread whatever thread calls this.
	 */
	@Override
	public void onPositionUpdate(int position, int duration) {
		fallbackPosition = position;
		fallbackDuration = duration;
		if (controlsVisible) {
			new Handler(Looper.getMainLooper()).post(new SeekRunnable(this,
					position, duration));
		}
		reportProgress(position, duration);
	}

	/**
	 * PREPARING and BUFFERING change nothing. PLAYING swaps the play/pause image and starts a 3000
	 * ms hide timer. Every other state shows the controls with no timeout and swaps in the other
	 * image.
	 */
	public void onStateChanged(PlayerState state) {
		synchronized (this) {
			switch (state) {
			case PREPARING:
			case BUFFERING:
				return;
			case PLAYING:
				resetHideTimer();
				playPauseButton
						.setImageResource(2130838133);
				break;
			default:
				show(0);
				playPauseButton
						.setImageResource(2130838135);
				break;
			}
		}
	}

	/**
	 * When variable speed is disabled, the label shows 1.0x whatever speed is passed in.
	 */
	public void onSpeedChanged(boolean isEnabled, float speed) {
		speedDialogOption = isEnabled;
		if (!isEnabled) {
			speed = 1.0f;
		}
		speedButton.setText(String.format("%.1fx", speed));
	}

	public void hideLoading() {
		setLoading(false);
	}

	/**
	 * Skips when the timeout is not positive, hiding is off, the user is seeking, or the controls
	 * are already hidden. It does not cancel earlier hides; show clears the handler first.
	 */
	public void scheduleHide(int timeout) {
		if (timeout <= 0 || !canHide || userSeeking || !controlsVisible) {
			return;
		}
		handler.postDelayed(new UpdateRunnable(this), timeout);
	}

	@Override
	public void onBufferUpdate(int seconds, int percent) {

	}

	protected void notifyControlsVisibility() {
		if (controlsVisibilityListener == null) {
			return;
		}
		if (controlsVisible) {
			controlsVisibilityListener.onShow();
		} else {
			controlsVisibilityListener.onHide();
		}
	}

	/**
	 * Maps the position onto the 0 to 1000 seek range in long arithmetic: 45000 of 180000 gives
	 * 250. The bar and the duration text stay unchanged while the duration is 0 or less, but the
	 * position text still updates.
	 */
	public void updateTimeLabels(int position, int duration) {
		if (userSeeking) {
			return;
		}

		if (seekBar != null && duration > 0) {
			long pos = 1000L * position / duration;
			seekBar.setProgress((int) pos);
		}
		if (durationText != null && duration > 0) {
			durationText.setText(" / " + StringUtil.formatElapsed(duration));
		}
		if (positionText != null) {
			positionText.setText(StringUtil.formatElapsed(position));
		}
	}

	public void show() {
		show(3000);
	}

	/**
	 * A first ACTION_DOWN of headset hook, media play/pause or space toggles playback. Media stop
	 * pauses only if playing. Back and menu hide the controls while playing. Stop, back and menu
	 * are consumed for every action and repeat, so they never reach the parent. Other keys,
	 * including an ACTION_UP of the toggle keys, show the controls and pass on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean isFirstPress = event.getRepeatCount() == 0;

		if (isFirstPress && event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
						|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			togglePlayback();
			show(3000);
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			hideIfPlaying();
			return true;
		}

		show(3000);
		return super.dispatchKeyEvent(event);
	}

	public void resetHideTimer() {
		scheduleHide(3000);
	}

	/**
	 * Does nothing while hiding is off. Otherwise it hides only when the controls are shown and
	 * the video is playing.
	 */
	public void hideIfPlaying() {
		if (!canHide) {
			return;
		}
		boolean isPlaying = videoView != null && videoView.isPlaying();
		if (controlsVisible && isPlaying) {
			setControlsVisible(false);
		}
	}

	public void cancelHide() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Hides the controls whatever the player does.
	 */
	public void hide() {
		setControlsVisible(false);
	}

	/**
	 * Drops the pending hides, so none runs after the controller is gone.
	 */
	public void release() {
		cancelHide();
	}

	public int getDuration() {
		return duration;
	}

	public int getFallbackCurrentPosition() {
		return fallbackPosition;
	}

	public int getFallbackDuration() {
		return fallbackDuration;
	}

	/**
	 * Seeks from the view's current position plus the fast-forward seconds: 60000 with a setting
	 * of 30 seeks to 90000. Labels and progress are updated with the same value at once instead of
	 * waiting for the next poll. Any exception is printed and swallowed.
	 */
	public void seekForward() {
		try {
			int newPosition = videoView.getCurrentPosition()
					+ (AppSettings.getFastForwardSeconds() * 1000);
			videoView.seekTo(newPosition);
			updateTimeLabels(newPosition, duration);
			reportProgress(newPosition, duration);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works like seekForward but subtracts the rewind seconds: 60000 with a setting of 10 seeks to
	 * 50000.
	 */
	public void seekBackward() {
		try {
			int newPosition = videoView.getCurrentPosition()
					- (AppSettings.getFastRewindSeconds() * 1000);
			videoView.seekTo(newPosition);
			updateTimeLabels(newPosition, duration);
			reportProgress(newPosition, duration);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Consumes every touch and restarts the 3000 ms hide timer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(3000);
		return true;
	}

	/**
	 * Shows the controls but returns false, so the trackball event is not consumed here.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		show(3000);
		return false;
	}

	public void setCanHide(boolean canHide) {
		this.canHide = canHide;
	}

	public void setControlsVisibilityListener(VideoControlListener listener) {
		this.controlsVisibilityListener = listener;
	}

	public void setDuration(long duration) {
		this.duration = (int) duration;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	public void setEpisodeUUID(String episodeUUID) {
		this.episodeUuid = episodeUUID;
	}

	/**
	 * loadingProgress is set in bindViews. While loading, the controls stay shown with no timeout;
	 * when loading ends, a 3000 ms hide is scheduled.
	 */
	public void setLoading(boolean isLoading) {
		loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
		if (isLoading) {
			show(0);
		} else {
			resetHideTimer();
		}
	}

	public void setOnFullScreenChangedListener(FullScreenListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}

	public void setOnPlaybackSpeedChangeListener(DialogConfirmListener playbackSpeedListener) {
		this.playbackSpeedListener = playbackSpeedListener;
	}

	public void setPlayableUrl(String playableUrl) {
		this.playableUrl = playableUrl;
	}

	public void setPodUUID(String podUUID) {
		this.podUuid = podUUID;
	}

	public void setVideoView(EMVideoView videoView) {
		this.videoView = videoView;
	}

}
