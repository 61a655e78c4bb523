/*
 * Plays the current episode's video in an EMVideoView, keeps PlaybackController2 told of the
 * player state, and stores the playback position in the episode database. onCreate takes the
 * episode from PlaybackController2, picks a local or remote target, builds the layout, and calls
 * setupPlayer, which wires the listeners and resolves a start position. onVideoPrepared then seeks
 * to that position or hands audio-only media back to the controller. Lifecycle callbacks and
 * EventBus commands call savePlaybackPosition. The static running and paused flags are shared by
 * every instance, so they outlive a configuration change.
 */
package msa.apps.podcastplayer.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.changelog.AdRequestFactory;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.ShareBuilder;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.EpisodeViewMode;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.cast.CastHelper;
import msa.apps.podcastplayer.player.cast.events.CastSessionInfo;
import msa.apps.podcastplayer.player.events.MediaCommandRequest;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackStateListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.core.video.layout.VideoLayout;
import msa.apps.podcastplayer.player.prexoplayer.media.video.EMVideoView;
import msa.apps.podcastplayer.player.prexoplayer.media.video.VideoMediaController;
import msa.apps.podcastplayer.utility.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerActivity extends BaseLanguageLocaleActivity implements
		PlayerEventListener, StateListener, BufferListener,
		PlaybackStateListener {
	/**
	 * Set true at the start of onCreate and false at the very end of onDestroy; static so
	 * isNotRunning can be asked without an instance.
	 */
	private static boolean running = false;
	/**
	 * Set true on a PAUSED state and cleared on PLAYING or a play intent; onVideoPrepared and
	 * onResume read it to keep a recreated player paused.
	 */
	private static boolean paused = false;
	/**
	 * Issuer name of the signing certificate, computed once by isDebugSigned and cached for every
	 * later instance.
	 */
	private static String issuerName = null;

	VideoMediaController videoControls = null;
	EMVideoView videoView = null;

	Episode episode;

	private com.google.android.libraries.cast.companionlibrary.cast.l castManager;

	/**
	 * Set in onPause when video was playing; onResume reads it to decide whether to restart, then
	 * clears it.
	 */
	boolean pausedWhilePlaying = false;
	private BroadcastReceiver screenReceiver;

	/**
	 * Loaded from the "no_ad_license" preference in onCreate before setupLayout, because isAdFree
	 * reads it there to choose the layout.
	 */
	private boolean noAdLicense = false;
	private AdView adView;
	/**
	 * Last state forwarded by onPlaybackStateChanged, kept so a repeated state is not sent to the
	 * controller twice.
	 */
	private PlayerState playbackState;

	public VideoPlayerActivity() {
		episode = null;
	}

	/**
	 * Milliseconds to seek to once the video is prepared; -1 means no pending seek. setupPlayer
	 * sets it and onVideoPrepared consumes it.
	 */
	int startPosition = -1;

	/**
	 * A holder's position is used after a configuration change; otherwise the stored played time
	 * is used. A result of 0 falls back to the episode's skip time, stored in seconds: played 0
	 * and skip 30 give 30000 ms. A holder position of 0 also falls through to the skip time. An
	 * exception is logged and whatever value was reached is returned.
	 */
	private static int resolveStartPosition(VideoPositionHolder positionHolder,
			String episodeUUID) {
		int startPosition = 0;
		try {
			if (positionHolder != null) {
				startPosition = positionHolder.position;
			} else {
				startPosition = DatabaseManager.INSTANCE.episodeDb
						.getPlayedTime(episodeUUID);
			}
			if (startPosition == 0) {
				startPosition = DatabaseManager.INSTANCE.episodeDb
						.getSkipTime(episodeUUID) * 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startPosition;
	}

	/**
	 * A null intent yields an empty action, which matches neither branch; a null action returns at
	 * once.
	 */
	private void handleIntent(final Intent intent) {
		String action = "";
		if (intent != null)
			action = intent.getAction();

		if (action == null)
			return;
		if (action.equals("podcastrepublic.playback.action.stop")) {
			stopAndFinish();
		} else if (action.equals("podcastrepublic.playback.action.play")) {
			// Clearing paused first means onVideoPrepared will not pause the player again.
			paused = false;
			if (videoView != null)
				resumePlayback();
		}
	}

	/**
	 * Checks the item that matches the stored layout; a layout outside these five leaves every
	 * layout item unchecked.
	 */
	private void updateMenuChecks(final Menu menu) {
		VideoLayout layout = AppSettings.getVideoLayout();
		if (layout == VideoLayout.VIDEO_LAYOUT_ORIGIN)
			menu.findItem(R.id.menu_origin).setChecked(true);
		else if (layout == VideoLayout.VIDEO_LAYOUT_AUTO_FIT)
			menu.findItem(R.id.menu_autofit).setChecked(true);
		else if (layout == VideoLayout.VIDEO_LAYOUT_STRETCH)
			menu.findItem(R.id.menu_stretch).setChecked(true);
		else if (layout == VideoLayout.VIDEO_LAYOUT_FIT_WIDTH)
			menu.findItem(R.id.menu_fitwidth).setChecked(true);
		else if (layout == VideoLayout.VIDEO_LAYOUT_FIT_HEIGHT)
			menu.findItem(R.id.menu_fitheight).setChecked(true);

		menu.findItem(R.id.menu_video_background_play).setChecked(
				AppSettings.getBackgroundPlay());
	}

	/**
	 * The layout is persisted even when no view exists yet, so the next setupPlayer applies it.
	 */
	private void setVideoLayoutOption(final MenuItem item,
			final VideoLayout layout) {
		if (videoView != null)
			videoView.setVideoLayout(layout);
		item.setChecked(!item.isChecked());
		AppSettings.setVideoLayout(getApplicationContext(), layout);
	}

	/**
	 * Setup the player with the episode.
	 */
	private void setupPlayer(final Episode episode,
			final VideoPositionHolder positionHolder) {

		// The start position is resolved before the controls are set up, so the time labels show
		// it before playback starts.
		setTitle(episode.getTitle());
		updateActionBar(true);
		startPosition = resolveStartPosition(positionHolder,
				episode.getUuid());
		final int duration = (int) DatabaseManager.INSTANCE.episodeDb
				.getDurationInSeconds(episode.getUuid());
		videoView = (EMVideoView) findViewById(R.id.emvideo_view);

		// The player type and speed come from the episode field, which onCreate passes in as the
		// parameter, so both refer to the same object. ExoPlayer below API 23 sets a different
		// view type.
		final boolean isVideoBroken = this.episode.getMediaPlayerType() == PlayerType.ExoPlayer
				&& Build.VERSION.SDK_INT < 23;
		videoView.setVideoViewType(isVideoBroken);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setPlaybackStateChangedListener(this);
		videoView.setBackgroundPlay(AppSettings.getBackgroundPlay());
		videoView.setPlaybackSpeed(this.episode.getPlaybackSpeed());
		// The layout is reapplied only when the view's current one differs from the stored
		// setting.
		if (videoView.getVideoLayout() != AppSettings.getVideoLayout())
			videoView.setVideoLayout(AppSettings.getVideoLayout());
		videoControls = videoView.getVideoControls();
		videoControls.onSpeedChanged(
				this.episode.isMediaPlayerSupported(),
				this.episode.getPlaybackSpeed());
		videoControls.setPodUUID(episode.getPodUUID());
		videoControls.setEpisodeUUID(episode.getUuid());
		videoControls.setPlayableUrl(this.episode.getPlaybackUrl());
		videoControls.setDuration(duration);
		videoControls.updateTimeLabels(startPosition, duration);
		videoControls
				.setControlsVisibilityListener(new VideoPlaybackToggleListener(
						this));
		videoControls
				.setOnPlaybackSpeedChangeListener(new PlayerChoiceDialogListener(
						this, episode));
		videoControls
				.setOnFullScreenChangedListener(new VideoFullscreenListener(
						this));
		final Uri uri = Uri.parse(episode.getPlaybackUrl());
		videoView.setVideoURI(uri);
		videoView.setOnSurfaceCreatedCallback(new VideoPrepareListener(this));
		// Starts only for a local target, and only on a fresh start or when the holder's selected
		// flag is true; otherwise the URI is loaded and waits.
		if (PlaybackService.getPlayerType() == PlaybackTarget.LOCAL
				&& (positionHolder == null || positionHolder.selected == true))
			videoView.start();

		// The image is loaded with no target view; its result reaches the activity only through
		// PreviewImageListener.
		ImageLoaderBuilder.create(VideoPlayerActivity.this)
				.setPlaceholder(ArtworkSize.NotificationLargeArtwork.getResId())
				.setHeight(ArtworkSize.NotificationLargeArtwork.getSize())
				.setWidth(ArtworkSize.NotificationLargeArtwork.getSize())
				.setCallback(new PreviewImageListener(this))
				.setUrl(episode.getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork()))
				.build()
				.load((android.widget.ImageView) null);
	}

	/**
	 * Show or hide the adview based on preference
	 * 
	 * @param hide
	 */
	private void updateAdVisibility(final boolean hide) {
		// The no-ads layout has no adview, so the lookup returns null and the method returns
		// early. When not hiding, a request is built and passed to adView.a. Any exception is
		// logged.
		try {
			adView = (AdView) findViewById(R.id.adview);
			if (adView == null) {
				return;
			}
			if (hide)
				adView.setVisibility(View.GONE);
			else {
				if (adView == null)
					return;
				final AdRequest adRequest = AdRequestFactory.buildAdRequest();
				adView.a(adRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing without a view or episode, or when the network check rejects the playback URL.
	 * Only a local target seeks and starts.
	 */
	private void seekAndPlay(int millis) {
		if (videoView == null || episode == null)
			return;
		if (!PlaybackPreparer.canPlayOnCurrentNetwork(getApplicationContext(),
			episode.getPlaybackUrl()))
			return;
		// since -1 is used as resume from beginning, set it to zero here
		if (millis < 0)
			millis = 0;
		try {
			final PlaybackTarget playerType = PlaybackService
					.getPlayerType();
			if (playerType == PlaybackTarget.LOCAL) {
				videoView.seekTo(millis);
				videoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	void setFullScreen(final boolean makeFullScreen) {
		final View decorView = getWindow().getDecorView();
		if (makeFullScreen) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
			decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(
					this, makeFullScreen, decorView));
		} else {
			// The listener is removed before the flags are reset, so it does not react to that
			// reset; requestLayout then re-measures the video for the restored bars.
			decorView.setOnSystemUiVisibilityChangeListener(null);
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			if (videoView != null)
				videoView.requestLayout();
		}
	}

	/**
	 * Show or hide the action bar; it is always kept visible during remote
	 * playback.
	 * 
	 * @param visible
	 */
	void updateActionBar(final boolean visible) {
		final ActionBar actionBar = this.getSupportActionBar();
		// True when the bar should be shown; it is hidden only when not requested and the target
		// is local.
		final boolean off = visible
				|| PlaybackService.getPlayerType() == PlaybackTarget.REMOTE;

		if (actionBar == null)
			return;
		if (!off) {
			actionBar.hide();
		} else {
			actionBar.show();
		}
	}

	/**
	 * Check if the activity is not running.
	 * 
	 * @return
	 */
	public static boolean isNotRunning() {
		if (!running)
			return true;
		return false;
	}

	/**
	 * Stop the player.
	 */
	void releasePlayer() {
		// Stops, then releases the view but keeps the field; onDestroy nulls it afterwards.
		if (videoView == null)
			return;

		try {
			videoView.stop();
			videoView.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopAndFinish() {
		releasePlayer();
		finish();
	}

	/**
	 * Used on completion: the controller is told the episode finished, with false passed, before
	 * the activity closes.
	 */
	private void stopServiceAndFinish() {
		releasePlayer();
		PlaybackController2.getInstance().completeEpisode(false);
		finish();
	}

	private void resumePlayback() {
		if (videoView == null)
			return;
		// Position comes from the database, with skip-time fallback. With rewind on, 10 s is
		// subtracted: a stored 5000 becomes -5000, which seekAndPlay clamps to 0.
		final int start = resolveStartPosition(null, episode.getUuid());
		int time = start;
		if (AppSettings.getRewindOnResume())
			time -= 10000;
		seekAndPlay(time);
	}

	/**
	 * Saves the current playback position.
	 * 
	 * @return the saved position, or -1 if none is known
	 */
	int savePlaybackPosition() {
		// Only a local target reads the view. When it reports position 0 and no duration, the
		// control's fallback values are used. Percentage is integer: 30000 of 120000 ms gives 25.
		// The widget is updated only with a positive duration, and the database only when either
		// value is nonzero. A remote target leaves both 0 and returns -1. An exception returns 0,
		// not -1.
		try {

			final PlaybackTarget playerType = PlaybackService
					.getPlayerType();
			int progress = 0;
			int duration = 0;
			if (playerType == PlaybackTarget.LOCAL) {
				if (videoView == null)
					return -1;
				progress = videoView.getCurrentPosition();
				duration = videoView.getDuration();
				if (progress == 0 && duration <= 0) {
					progress = videoControls
							.getFallbackCurrentPosition();
					duration = videoControls.getFallbackDuration();
				}
			}
			int percentage = 0;
			if (duration > 0) {
				percentage = progress * 100 / duration;
				WidgetUpdater.sendPlaybackUpdate(getApplicationContext(), false, percentage);
			}
			if (progress != 0 || duration > 0) {
				DatabaseManager.INSTANCE.episodeDb.updatePlayedState(
						episode.getUuid(), progress, percentage);
				return progress;
			} else {
				// something went wrong, so simply return -1 to behave as
				// normal playback
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Setup the layout and actionbar.
	 */
	private void setupLayout() {
		// Layout choice depends on isAdFree, so noAdLicense must be loaded first. The toolbar is
		// optional; without it no action bar is set.
		if (isAdFree())
			setContentView(R.layout.video_activity_noads);
		else
			setContentView(R.layout.video_activity);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		if (toolbar != null) {
			this.setSupportActionBar(toolbar);
			final ActionBar actionbar = this.getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.background_dark));
			actionbar.addOnMenuVisibilityListener(new VideoActionBarListener(this));
		}
	}

	/**
	 * Returns false without a view or when the view throws.
	 */
	boolean isVideoPlaying() {
		if (PlaybackService.getPlayerType() == PlaybackTarget.REMOTE) {
		}
		if (videoView == null)
			return false;
		try {
			return videoView.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the current position of local playback, otherwise 0
	 */
	private int getCurrentPosition() {
		// Remote playback reports 0, as does any exception.
		int progress = 0;
		try {
			final PlaybackTarget playerType = PlaybackService
					.getPlayerType();
			if (playerType == PlaybackTarget.LOCAL) {
				progress = videoView.getCurrentPosition();
			}
			return progress;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Falls back to Episode.getInstance() when the field is null. With no episode at all, an empty
	 * ACTION_SEND intent is returned.
	 */
	private Intent createShareIntent() {
		if (episode == null)
			episode = Episode.getInstance();
		if (episode == null)
			return new Intent(Intent.ACTION_SEND);

		final ShareBuilder sb = new ShareBuilder(getApplicationContext());

		return sb.setTitle(episode.getTitle())
				.setUrl(episode.getStreamUrl()).build()
				.toIntent();
	}

	/**
	 * Shares the database record's title, URL and description; a failed lookup gives an empty
	 * ACTION_SEND intent.
	 */
	private Intent createEpisodeShareIntent() {
		if (episode == null)
			episode = Episode.getInstance();
		if (episode == null)
			return new Intent(Intent.ACTION_SEND);

		MediaItem mediaItem = null;
		try {
			mediaItem = DatabaseManager.INSTANCE
					.episodeDb.getEpisodeByUuid(episode.getUuid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mediaItem == null) {
			return new Intent(Intent.ACTION_SEND);
		}
		final ShareBuilder sb = new ShareBuilder(getApplicationContext());

		return sb
				.setTitle(mediaItem.getTitle())
				.setUrl(mediaItem.getUrl())
				.setDescription(
						mediaItem.getDescriptionOrCover(true))
				.build().toIntent();
	}

	/**
	 * Adds the podcast title, feed URL and publish date to the episode share, and returns a
	 * chooser intent instead of a plain one.
	 */
	private Intent createFullShareIntent() {
		if (episode == null)
			episode = Episode.getInstance();
		if (episode == null)
			return new Intent(Intent.ACTION_SEND);

		MediaItem mediaItem = null;
		try {
			mediaItem = DatabaseManager.INSTANCE.episodeDb
					.getEpisodeByUuid(episode.getUuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaItem == null) {
			return new Intent(Intent.ACTION_SEND);
		}
		String feedUrl = DatabaseManager.INSTANCE.podDb.getXmlUrl(
				mediaItem.getPodUuid());
		// Without a stored feed URL, the podcast UUID is shared in its place.
		if (feedUrl == null)
			feedUrl = mediaItem.getPodUuid();
		final String podcastTitle = DatabaseManager.INSTANCE.podDb
				.getTitle(mediaItem.getPodUuid());
		final ShareBuilder sb = new ShareBuilder(getApplicationContext());

		return sb
				.setTitle(mediaItem.getTitle())
				.setUrl(mediaItem.getUrl())
				.setDescription(
						mediaItem.getDescriptionOrCover(true))
				.setPodcastName(podcastTitle).setFeedUrl(feedUrl)
				.setDuration(mediaItem.getLinkUrl())
				.setPublishDate(mediaItem.getPublishDate()).build()
				.toChooserIntent();
	}

	/**
	 * Check if the app is signed with the debug certificate.
	 * 
	 * @return
	 */
	private boolean isDebugSigned() throws Exception {
		// Reads the first signature of this package, parses it as an X.509 certificate, and caches
		// the issuer DN in the static field. It then compares the issuer with a fixed string.
		// Exceptions propagate to isAdFree.
		if (issuerName == null) {
			final PackageManager pm = this.getPackageManager();
			final PackageInfo pi = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_SIGNATURES);
			final Signature sig = pi.signatures[0];

			final CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			final ByteArrayInputStream bais = new ByteArrayInputStream(
					sig.toByteArray());
			final X509Certificate cert = (X509Certificate) cf
					.generateCertificate(bais);
			issuerName = cert.getIssuerDN().getName();
		}
		return "CN=Android Debug,O=Android,C=US".equals(issuerName);
	}

	/**
	 * Check whether full version or not
	 * 
	 * @return
	 */
	private boolean isAdFree() {
		// Debug signing or the stored license flag means ad free; a failed certificate check
		// counts as not debug signed.
		boolean isFullVersion = false;
		try {
			isFullVersion = isDebugSigned();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (isFullVersion || noAdLicense)
			return true;
		return false;
	}

	/**
	 * Video prepared
	 */
	@Override
	public void onVideoPrepared() {
		// a height of 0 means the media has no video track
		videoView.getVideoWidth();
		// A height of 0 sends playback to audio below.
		final int height = videoView.getVideoHeight();
		try {

			switchToAudioIfNoVideo(height);
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		// The pending seek happens once; resetting to -1 keeps a later prepare from seeking again.
		if (startPosition > 0) {
			videoView.seekTo(startPosition);
			startPosition = -1;
		}

		final PlaybackTarget playerType = PlaybackService
				.getPlayerType();
		// Locally, the view is paused when the paused flag is set or the network check fails. With
		// a remote target the local view is paused.
		if (playerType == PlaybackTarget.LOCAL) {
			if (videoView == null || episode == null)
				return;
			if (paused)
				videoView.pause();
			else if (!PlaybackPreparer.canPlayOnCurrentNetwork(getApplicationContext(),
				episode.getPlaybackUrl())) {
				videoView.pause();
				return;
			}
		} else {
			if (videoView == null) 
				return;
			videoView.pause();
		}
	}

	/**
	 * Video with no height, unless forced as video, is marked audio and handed to the controller.
	 * Playback is then persisted on a new thread and the activity closes.
	 */
	private void switchToAudioIfNoVideo(final int height) {
		if (height == 0
				&& episode.getMediaType() != EpisodeViewMode.ForceVideo) {
			final PlaybackController2 pc = PlaybackController2.getInstance();
			episode.setAudio(true);
			pc.playEpisode(episode);
			new Thread(new PersistPlaybackRunnable(this)).start();
			stopAndFinish();
		}
	}

	@Override
	public void onPlaybackStateChanged(PlayerState state) {
		// Repeated states are dropped before the log and the controller calls.
		if (playbackState != null && playbackState == state) {
			return;
		}
		Logger.verbose("playbackStateInternal " + state);
		playbackState = state;

		final PlaybackController2 pc = PlaybackController2.getInstance();
		// The controller learns the player state before listeners are notified of the new state.
		pc.setPlayerState(state);
		// BUFFERING and PREPARING both map to the controller's PREPARING event.
		switch (state) {
		case BUFFERING:
			pc.notifyPlaybackEvent(PlaybackState.PREPARING);
			break;
		case PLAYING:
			// Keeps the static paused flag in step with the player, so a recreated activity
			// resumes in the same state.
			if (paused)
				paused = false;
			pc.notifyPlaybackEvent(PlaybackState.PLAYING);
			break;
		case PREPARING:
			pc.notifyPlaybackEvent(PlaybackState.PREPARING);
			break;
		case PREPARED:
			pc.notifyPlaybackEvent(PlaybackState.PREPARED);
			break;
		case PAUSED:
			if (!paused)
				paused = true;
			pc.notifyPlaybackEvent(PlaybackState.PAUSED);
			// Position is saved on PAUSED and ERROR, so a resume or retry starts from the last
			// point.
			savePlaybackPosition();
			break;
		case IDLE:
			pc.notifyPlaybackEvent(PlaybackState.IDLE);
			break;
		case STOPPED:
			pc.notifyPlaybackEvent(PlaybackState.STOPPED);
			break;
		case COMPLETED:
			pc.notifyPlaybackEvent(PlaybackState.COMPLETED);
			break;
		case ERROR:
			pc.notifyPlaybackEvent(PlaybackState.ERROR);
			savePlaybackPosition();
			break;
		}
	}

	/**
	 * Error while loading video
	 */
	@Override
	public void onVideoError() {
		// Saves the position before the controller hears of the error.
		savePlaybackPosition();
		final PlaybackController2 pc = PlaybackController2.getInstance();
		pc.notifyPlaybackEvent(PlaybackState.ERROR);
	}

	/**
	 * Playback completed
	 */
	@Override
	public void onVideoCompletion() {
		stopServiceAndFinish();
	}

	/**
	 * Back button on soft menu is pressed
	 */
	@Override
	public void onBackPressed() {
		// Saves before releasing, because a released view no longer reports its position.
		savePlaybackPosition();
		stopAndFinish();
	}

	/**
	 * The activity is created
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = true;
		// A holder exists only when the activity was recreated after a configuration change. The
		// intent is handled only on a fresh start, and its action is then blanked so the same
		// intent is not handled again later.
		final VideoPositionHolder videoPositionHolder = (VideoPositionHolder) getLastCustomNonConfigurationInstance();
		if (videoPositionHolder == null) {
			final Intent intent = getIntent();
			handleIntent(intent);
			if (intent != null)
				intent.setAction("");
		}

		castManager = CastHelper.getCastContext(getApplicationContext());

		episode = PlaybackController2.getInstance()
				.getCurrentEpisode();
		// Without a current episode there is nothing to play, so the activity closes.
		if (episode == null) {
			finish();
			return;
		}

		// Local is the default; the check below may switch to remote.
		PlaybackService.setPlayerType(PlaybackTarget.LOCAL);
		if (castManager.f()) {
			// a cast session is active, so play remotely
			PlaybackService.setPlayerType(PlaybackTarget.REMOTE);
			// Stays 0 when either exception is thrown, so the remote load starts from the
			// beginning.
			int bookmark = 0;
			try {
				bookmark = (int) castManager.N();
			} catch (com.google.android.libraries.cast.companionlibrary.cast.b.d e1) {
				e1.printStackTrace();
			} catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e1) {
				e1.printStackTrace();
			}
			CastHelper.loadMedia(getApplicationContext(),
					episode.getUuid(), bookmark, true);
		}

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		noAdLicense = prefs.getBoolean("no_ad_license", false);
		setupLayout();
		updateAdVisibility(isAdFree());

		try {
			// A setup failure is logged and the activity stays open with no playing view.
			setupPlayer(episode, videoPositionHolder);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// Screen on and off broadcasts go to ScreenReceiver; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver(this);
		registerReceiver(screenReceiver, filter);
		// Registers the onEventMainThread handlers. PlaybackProgress is sticky, so the last speed
		// event posted is delivered at once on registration.
		EventBus.getDefault().register(this);
	}

	/**
	 * Creates menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.video, menu);

		try {
			// The route item is attached only when a cast context exists; failures are logged and
			// the menu still inflates.
			if (castManager != null)
				castManager.a(menu, R.id.media_route_menu_item);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		updateMenuChecks(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The controller is told IDLE before teardown; the dedupe in onPlaybackStateChanged skips
		// this if IDLE was already sent.
		onPlaybackStateChanged(PlayerState.IDLE);
		EventBus.getDefault().unregister(this);
		if (screenReceiver != null) {
			try {
				unregisterReceiver(screenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			screenReceiver = null;
		}
		releasePlayer();
		try {
			if (videoControls != null)
				videoControls.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the fields nulled, later calls such as releasePlayer and isVideoPlaying return
		// early.
		videoView = null;
		episode = null;
		try {
			if (adView != null)
				adView.c();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Cleared only after super.onDestroy, so isNotRunning stays false throughout teardown.
		running = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(final PlaybackProgress progress) {
		if (progress == null || episode == null || videoView == null
				|| videoControls == null)
			return;
		// Speed applies when the event targets all podcasts or this episode's podcast; the
		// episode, view and controls are all updated.
		if (progress.appliesToAll() || progress.getPodUUID().equals(episode.getPodUUID())) {
			episode.setPlaybackSpeed(progress.getPlaybackSpeed());
			videoView.setPlaybackSpeed(progress.getPlaybackSpeed());
			videoControls.onSpeedChanged(
					episode.isMediaPlayerSupported(),
					progress.getPlaybackSpeed());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ResultRecord result) {
		if (result == null)
			return;

		try {
			SnackbarHelper.showSnackbar(findViewById(R.id.root_view),
					result.getMessage(), result.getDuration(), result.getType());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final CastSessionInfo data) {
		if (data == null)
			return;
		// The current local position is passed to the cast load, then the activity closes. An
		// exception is ignored and the activity stays open.
		final int lastPosition = getCurrentPosition();
		try {
			CastHelper.loadMedia(getApplicationContext(),
					episode.getUuid(), lastPosition, true);
			stopAndFinish();
		} catch (final Exception ex) {
			// ignore
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final MediaCommandRequest commandRequest) {
		if (commandRequest == null)
			return;
		// Play and SkipNext are ignored here. Resume seeks to the command's value in ms. Stop,
		// FastForward and FastRewind each save the position when their view or controls exist.
		switch (commandRequest.getCommand()) {
		case Pause:
			if (videoView != null) {
				videoView.pause();
				savePlaybackPosition();
			}
			break;
		case Play:
		case SkipNext:
			// do nothing
			break;
		case Resume:
			seekAndPlay(commandRequest.getValue());
			savePlaybackPosition();
			break;
		case Stop:
			if (videoView != null) {
				savePlaybackPosition();
				stopAndFinish();
			}
			break;
		case FastForward:
			if (videoControls != null) {
				videoControls.seekForward();
				savePlaybackPosition();
			}
			break;
		case FastRewind:
			if (videoControls != null) {
				videoControls.seekBackward();
				savePlaybackPosition();
			}
			break;
		default:
			break;

		}
	}

	// handles intents delivered while the activity is already running
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// A share item without a provider breaks out of the switch and still returns true.
		switch (item.getItemId()) {
		case R.id.share:
			final ShareActionProvider mShareAction = (ShareActionProvider) MenuItemCompat
					.getActionProvider(item);
			if (mShareAction != null) {
				mShareAction.setShareIntent(createShareIntent());
				return true;
			}
			break;

		case R.id.share_episode:
			final ShareActionProvider episodeShare = (ShareActionProvider) MenuItemCompat
					.getActionProvider(item);
			if (episodeShare != null) {
				episodeShare.setShareIntent(createEpisodeShareIntent());
				return true;
			}
			break;
		case R.id.share_full:
			final ShareActionProvider episodeFullShare = (ShareActionProvider) MenuItemCompat
					.getActionProvider(item);
			if (episodeFullShare != null) {
				episodeFullShare.setShareIntent(createFullShareIntent());
				return true;
			}
			break;
		case R.id.menu_origin:
			setVideoLayoutOption(item, VideoLayout.VIDEO_LAYOUT_ORIGIN);
			return true;
		case R.id.menu_autofit:
			setVideoLayoutOption(item, VideoLayout.VIDEO_LAYOUT_AUTO_FIT);
			return true;
		case R.id.menu_stretch:
			setVideoLayoutOption(item, VideoLayout.VIDEO_LAYOUT_STRETCH);
			return true;
		case R.id.menu_fitwidth:
			setVideoLayoutOption(item, VideoLayout.VIDEO_LAYOUT_FIT_WIDTH);
			return true;
		case R.id.menu_fitheight:
			setVideoLayoutOption(item, VideoLayout.VIDEO_LAYOUT_FIT_HEIGHT);
			return true;
		case R.id.menu_video_background_play:
			{AppSettings.setBackgroundPlay(!AppSettings.getBackgroundPlay(),
						getApplicationContext());
				if (videoView != null)
					videoView.setBackgroundPlay(AppSettings
							.getBackgroundPlay());
				item.setChecked(!item.isChecked());
				return true;}
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		// Saves only when video is playing, and records that for onResume.
		if (isVideoPlaying()) {
			savePlaybackPosition();
			pausedWhilePlaying = true;
		}

		castManager.c();
		try {
			if (adView != null)
				adView.b();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The cast context is fetched again on each resume rather than reusing the one from
		// onCreate.
		castManager = CastHelper.getCastContext(getApplicationContext());
		castManager.b();
		super.onResume();
		// Locally, a stored position above 0 is restored: playback restarts if video played before
		// onPause and the paused flag is clear; if paused, it seeks and stays paused.
		if (videoView != null && !isVideoPlaying()) {
			try {
				final int bookmark = DatabaseManager.INSTANCE.episodeDb
						.getPlayedTime(episode.getUuid());
				if (bookmark > 0) {
					final PlaybackTarget playerType = PlaybackService
							.getPlayerType();
					if (playerType == PlaybackTarget.LOCAL) {
						if (pausedWhilePlaying && !paused) {
							videoView.seekTo(bookmark);
							videoView.start();
						} else if (paused) {
							videoView.seekTo(bookmark);
							videoView.pause();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reset on each resume so an older pause does not restart playback later.
		pausedWhilePlaying = false;
		try {
			if (adView != null)
				adView.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Returns null when no position is known (-1), so the next onCreate treats the launch as
		// fresh and handles the intent.
		final int position = savePlaybackPosition();
		return position >= 0 ? new VideoPositionHolder(this, position,
				isVideoPlaying()) : null;
	}

	/**
	 * Applies the full screen preference once the window gains focus.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		// The full screen preference is reapplied each time the window gains focus; failures are
		// logged.
		if (hasFocus) {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			final boolean isFullScreen = prefs.getBoolean(
							"isVideoFullScreen", false);
			try {
				setFullScreen(isFullScreen);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
