/*
 * Runs a full-screen car-mode player that turns touches and swipes into calls on the
 * PlaybackController2 singleton, and keeps its title, artwork, play icon and time text up to date
 * from EventBus events. A double tap toggles playback through updatePlayButton, and each swipe
 * direction maps to one controller call. Subscription starts in onResume and ends in onPause, so
 * events update the views only while the activity is resumed. In dim mode, every touch undims the
 * screen and restarts a CarModeWaitTask. The window's brightness before dimming is kept in a
 * static field and restored when the screen is undimmed.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import msa.apps.podcastplayer.app.preference.CarModeSettingsActivity;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.SwipeCallback;
import msa.apps.podcastplayer.changelog.SwipeDirection;
import msa.apps.podcastplayer.changelog.SwipeGestureListener;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.settings.EndOfPlayAction;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Car mode activity.
 */
public class CarModeActivity extends BaseLanguageLocaleActivity implements SwipeCallback {
	/**
	 * Screen brightness saved before dimming; negative until captured.
	 */
	private static final float NO_BRIGHTNESS_BACKUP = -0.5f;
	private static float brightnessBackup = NO_BRIGHTNESS_BACKUP;
	/**
	 * Gesture detector.
	 */
	private SwipeGestureListener gestureHandler;
	/**
	 * Formatted duration of the current episode.
	 */
	private String durationText = "";
	/**
	 * Artwork view.
	 */
	private ImageView artworkView;
	/**
	 * Current episode id.
	 */
	private String currentEpisodeId;
	/**
	 * Keep screen on.
	 */
	private boolean keepScreenOn;
	/**
	 * The dim screen task.
	 */
	private CarModeWaitTask dimTask;
	/**
	 * Time of the last seek step; CarModeWaitTask waits while it is above zero.
	 */
	long lastSeekEventTime;

	/** 
	 * Toggles playback and updates the play button.
	 * @param playBtn The play button view
	 */
	void updatePlayButton(ImageView playBtn) {
		// Any exception from the controller is printed, and the icon change for that branch is
		// then skipped.
		try {
			PlaybackController2 controller = PlaybackController2.getInstance();
			if (controller.isActivelyPlaying()) {
				controller.requestPause(PauseReason.PAUSED_BY_USER);
				playBtn.setImageResource(R.drawable.pause_white_36dp);
			} else {
				// With pause flags set, playback resumes from the last position; otherwise the
				// Episode singleton is started, and a null episode starts nothing but still gets
				// the icon change below.
				if (controller.hasPauseFlags()) {
					controller.seekToLastPosition();
				} else {
					Episode episode = Episode.getInstance();
					if (episode != null) {
						controller.playEpisode(episode);
					}
				}
				playBtn.setImageResource(R.drawable.play_white_36dp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the screen mode: dimming, keeping the screen on, or neither.
	 * 
	 * @param mode The screen mode
	 */
	private void setScreenMode(ScreenOnMode mode) {
		// Any running dim timer is cancelled first, so switching modes never leaves two timers
		// running or an old one dimming the screen in KeepScreenOn or None mode.
		if (dimTask != null) {
			dimTask.cancel(true);
			dimTask = null;
		}
		if (mode == ScreenOnMode.DimScreen) {
			// Dim mode keeps the window awake too, because dimming only lowers the brightness
			// while the display stays on.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dimTask = new CarModeWaitTask(this);
			dimTask.execute();
		} else if (mode == ScreenOnMode.KeepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Update artwork.
	 */
	private void updateArtwork(Episode episode) {
		if (episode == null) {
			artworkView.setImageResource(2130837681);
			return;
		}
		// The id is recorded before the URL check, so an episode without artwork still counts as
		// shown when the PlaybackSnapshot handler decides whether to refresh.
		currentEpisodeId = episode.getUuid();

		String url = episode.getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork());
		if (url == null) {
			artworkView.setImageResource(2130837681);
			return;
		}
		// Loads a blurred image into the view, showing the HD artwork placeholder until it
		// arrives.
		ImageLoaderBuilder.create(this).setPlaceholder(ArtworkSize.HDArtwork.getResId()).setBlur(true)
				.setUrl(url).build().load(artworkView);
	}

	/**
	 * Dims the screen to its lowest brightness level so that the screen stays
	 * on but you don't waste battery for display while using the app.
	 * 
	 * @param dim true-dims the screen, false-undims it
	 */
	void setScreenDimmed(boolean dim) {
		float alpha = 1f;
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// If this view is missing, the null result makes setAlpha throw, and the try below catches
		// that after the window attributes have already been applied.
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		if (dim) {
			// Captured only while the backup still holds its initial value, so dimming again does
			// not overwrite the pre-dim brightness with 0. The field is static, so the value
			// outlives this activity instance.
			if (CarModeActivity.brightnessBackup == NO_BRIGHTNESS_BACKUP) {
				CarModeActivity.brightnessBackup = wlp.screenBrightness;
			}

			// dimAmount 1 and screenBrightness 0 give the lowest brightness, and alpha 0.1 fades
			// the content as well.
			wlp.dimAmount = 1f;
			wlp.screenBrightness = 0.0f;
			alpha = 0.1f;
		} else {
			wlp.dimAmount = 0f;
			// Only a captured backup is restored, including the default no-override value;
			// otherwise screenBrightness keeps whatever value it has.
			if (CarModeActivity.brightnessBackup != NO_BRIGHTNESS_BACKUP) {
				wlp.screenBrightness = CarModeActivity.brightnessBackup;
			}
			alpha = 1f;
			// Undimming also stops the pending timer, so it cannot dim the screen again right
			// after a touch.
			if (dimTask != null) {
				dimTask.cancel(true);
				dimTask = null;
			}
		}
		// The changed LayoutParams take effect only once they are set back on the window.
		getWindow().setAttributes(wlp);
		try {
			parentLayout.setAlpha(alpha);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts playback.
	 */
	final void startPlayback() {
		try {
			// Reached from a right swipe; any controller failure is only printed.
			PlaybackController2.getInstance().skipBack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when playback should pause.
	 */
	final void pausePlayback() {
		try {
			// Reached from a left swipe; any controller failure is only printed.
			PlaybackController2.getInstance().skipForward();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the episode as completed or hands it to the controller,
	 * depending on the end-of-play setting.
	 */
	final void endCurrentEpisode() {
		try {
			PlaybackController2 controller = PlaybackController2.getInstance();
			// Any value other than MARK_AS_COMPLETED, null included, goes to updateInBackground.
			EndOfPlayAction action = AppSettings.getOnExternalStorage();
			if (action == EndOfPlayAction.MARK_AS_COMPLETED) {
				controller.completeEpisode(true);
			} else {
				controller.updateInBackground();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the playback.
	 */
	private void stopPlayback() {
		try {
			// Reached from a down swipe.
			PlaybackController2.getInstance().setStateAsync(StopReason.STOP_REQUESTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyGestureSensitivity() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Higher levels give shorter distances and lower velocities: the default 50 gives distance
		// 60 and velocity 35, level 0 gives 110 and 60, and level 100 gives 10 and 10.
		int sensitivityLevel = prefs.getInt("gestureSensitivityLevel", 50);
		int distance = (110 - sensitivityLevel);
		int velocity = (60 - (sensitivityLevel / 2));
		// Levels above 100 would push the distance under 10 (level 110 gives 0), so both values
		// are floored at 10.
		if (distance < 10) {
			distance = 10;
		}
		if (velocity < 10) {
			velocity = 10;
		}
		gestureHandler.setMinDistance(distance);
		gestureHandler.setMinVelocity(velocity);
	}

	/**
	 * Package-visible; resetSeekStep puts it back to 5 on every touch while keepScreenOn is set.
	 */
	int seekStep = 5;

	/**
	 * Resets {@link #seekStep} to its initial value.
	 */
	final void resetSeekStep() {
		seekStep = 5;
	}

	@Override
	public void onDoubleTap() {
		ImageView playBtn = (ImageView) findViewById(R.id.play);
		updatePlayButton(playBtn);
	}

	@Override
	public void onSwipe(SwipeDirection dir) {
		switch (dir) {
		case Left:
			pausePlayback();
			break;
		case Right:
			startPlayback();
			break;
		case Down:
			stopPlayback();
			break;
		case UP:
			endCurrentEpisode();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the gesture detector first, whatever the screen mode.
		gestureHandler.handleTouch(event);
		// Only in dim mode does a touch restart the idle countdown: the screen is undimmed, which
		// already cancels the old task, and a new timer is started.
		if (keepScreenOn) {
			resetSeekStep();
			setScreenDimmed(false);
			if (dimTask != null) {
				dimTask.cancel(true);
				dimTask = null;
			}
			dimTask = new CarModeWaitTask(this);
			dimTask.execute();
		}
		// Passing the event on to super keeps normal clicks on the buttons working.
		return super.dispatchTouchEvent(event);
	}

	public void onCarModeSettingsClick(View v) {
		Intent intent = new Intent(this, CarModeSettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_mode_screen);

		gestureHandler = new SwipeGestureListener(this, this);

		TextView textView = (TextView) findViewById(R.id.episode_title);
		Episode episode = Episode.getInstance();
		if (episode != null) {
			textView.setText(episode.getTitle());
		} else {
			textView.setText("");
		}

		artworkView = (ImageView) findViewById(R.id.artwork);
		// The scrim colour filter darkens whatever image the view shows, the placeholder included.
		artworkView.setColorFilter(ThemeColors.getScrimColor());
		try {
			updateArtwork(episode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView imgView = (ImageView) findViewById(R.id.close_btn);
		imgView.setOnClickListener(new CarModeFinishListener(this));

		imgView = (ImageView) findViewById(R.id.first_btn);
		imgView.setOnClickListener(new CarModeFirstListener(this));

		imgView = (ImageView) findViewById(R.id.toggle_btn);
		imgView.setOnClickListener(new CarModeToggleListener(this));

		imgView = (ImageView) findViewById(R.id.back_btn);
		imgView.setOnClickListener(new CarModeBackListener(this));

		imgView = (ImageView) findViewById(R.id.play);
		imgView.setOnClickListener(new CarModeImageClickListener(this));

		// The icon depends only on isActivelyPlaying at creation time; later PlaybackSnapshot
		// events replace it.
		PlaybackController2 controller = PlaybackController2.getInstance();
		if (controller.isActivelyPlaying()) {
			imgView.setImageResource(R.drawable.play_white_36dp);
		} else {
			imgView.setImageResource(R.drawable.pause_white_36dp);
		}

		try {
			// If this fails, durationText keeps its empty initial value.
			durationText = StringUtil.formatElapsed(controller.getDuration());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MediaPosition position) {
		if (position != null) {
			// A negative value shows as "--"; a null event leaves the previous text unchanged.
			durationText = "--";
			long duration = position.getPosition();
			if (duration >= 0) {
				durationText = StringUtil.formatElapsed(duration);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MediaItemInfo result) {
		if (result == null) {
			return;
		}
		// The time view shows the formatted getIndex value and the last durationText, joined as
		// "elapsed / duration".
		final String elapsed = StringUtil.formatElapsed(result.getIndex());
		TextView tv = (TextView) findViewById(R.id.episode_time);
		tv.setText(elapsed + " / " + durationText);
	}

	/**
	 * Because this subscription is sticky, register in onResume delivers the last posted snapshot
	 * at once, so the views catch up without waiting for a new event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(PlaybackSnapshot episodeChange) {
		if (episodeChange == null) {
			return;
		}
		PlaybackState state = episodeChange.getPlaybackState();
		Episode episode = episodeChange.getMediaInfo();

		ImageView imgView = (ImageView) findViewById(R.id.play);
		if (state == PlaybackState.PLAYING) {
			imgView.setImageResource(R.drawable.play_white_36dp);
		} else {
			imgView.setImageResource(R.drawable.pause_white_36dp);
		}
		TextView textView = (TextView) findViewById(R.id.episode_title);
		if (episode != null) {
			textView.setText(episode.getTitle());
		}

		boolean refreshArt = false;

		// Artwork reloads while preparing, when no episode has been shown yet, or when the uuid
		// differs ignoring case; "abc" against "ABC" does not reload, and a null uuid never does.
		if (state == PlaybackState.PREPARING) {
			refreshArt = true;
		} else if (currentEpisodeId == null) {
			refreshArt = true;
		} else if (episode != null) {
			String uuid = episode.getUuid();
			if (uuid != null && !uuid.equalsIgnoreCase(currentEpisodeId)) {
				refreshArt = true;
			}
		}

		if (refreshArt && episode != null) {
			try {
				updateArtwork(episode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so each resume has exactly one registration.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyGestureSensitivity();

		EventBus.getDefault().register(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// keepCarModeScreenOn wins over carModeScreenAlwaysOn; when both are false the
		// keep-screen-on flag is cleared.
		keepScreenOn = sp.getBoolean("keepCarModeScreenOn", false);
		boolean keepScreenOnAlways = sp.getBoolean("carModeScreenAlwaysOn", false);

		ScreenOnMode screenMode = ScreenOnMode.None;
		if (keepScreenOn) {
			screenMode = ScreenOnMode.DimScreen;
		} else if (keepScreenOnAlways) {
			screenMode = ScreenOnMode.KeepScreenOn;
		}
		setScreenMode(screenMode);

		// Outside dim mode, any dimming left from before is undone, which restores the saved
		// brightness.
		if (!keepScreenOn) {
			setScreenDimmed(false);
			if (dimTask != null) {
				dimTask.cancel(true);
				dimTask = null;
			}
		}
	}
}
