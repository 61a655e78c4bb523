/*
 * Plays the controller's current episode in a YouTubePlayerView and acts as a player for
 * PlaybackController2. onCreate loads the video at the saved position, attaches playback and state
 * listeners, and registers on the EventBus; MediaCommandRequests then arrive on the main thread
 * and drive the view, while applyPlayerState turns player states into controller events. Progress
 * is saved on pause, seek, stop, back and destroy, and the static active flag reports whether an
 * instance exists.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayerView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.PlayerUtils;
import msa.apps.podcastplayer.player.events.MediaCommandRequest;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlaybackTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the current YouTube episode in the YouTube player view. Like VideoPlayerActivity, it
 * carries out the MediaCommandRequests the controller posts and reports the player's state back to
 * the controller.
 */
public class YoutubePlayerActivity extends BaseLanguageLocaleActivity {
    /**
     * Static, so it is shared by all instances; set in onCreate and cleared at the very end of
     * onDestroy.
     */
    private static boolean active = false;

    private YouTubePlayerView playerView;
    private Episode episode;
    private PlayerState playerState;

    /**
     * True while no instance is shown; PlaybackController2.playNext waits for it before playing the
     * next episode.
     */
    public static boolean isInactive() {
        return !active;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the null check, so even an instance that finishes at once counts as active
        // until its onDestroy runs.
        active = true;
        episode = PlaybackController2.getInstance().getCurrentEpisode();
        if (episode == null) {
            finish();
            return;
        }
        setTitle(episode.getTitle());
        PlaybackService.setPlayerType(PlaybackTarget.LOCAL);

        playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        playerView.setPlaybackEventListener(new PlaybackEventListener(this));
        playerView.setPlayerStateChangeListener(new PlayerStateListener(this));
        // Registration happens only once an episode exists, matching onDestroy, which unregisters
        // only when episode is non-null.
        EventBus.getDefault().register(this);

        // For YouTube episodes the playback url is the video id.
        playerView.loadVideo(episode.getPlaybackUrl(), PlayerUtils.getSavedPosition(episode.getUuid()));
    }

    /**
     * Tells the controller of a new player state; repeats of the same state are dropped.
     */
    void applyPlayerState(PlayerState state) {
        // Repeats are dropped so the controller gets one event per change; two BUFFERING reports
        // in a row give one PREPARING, though BUFFERING followed by PREPARING still sends
        // PREPARING twice.
        if (playerState == state)
            return;
        playerState = state;

        PlaybackController2 pc = PlaybackController2.getInstance();
        pc.setPlayerState(state);
        // Both loading states map to PREPARING; a state with no case here only updates the
        // controller's player state.
        switch (state) {
            case BUFFERING:
            case PREPARING:
                pc.notifyPlaybackEvent(PlaybackState.PREPARING);
                break;
            case PREPARED:
                pc.notifyPlaybackEvent(PlaybackState.PREPARED);
                break;
            case PLAYING:
                pc.notifyPlaybackEvent(PlaybackState.PLAYING);
                break;
            case PAUSED:
                pc.notifyPlaybackEvent(PlaybackState.PAUSED);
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
                break;
        }
    }

    /**
     * Stores the current position (and, when the duration is known, the percentage played).
     */
    void saveProgress() {
        if (playerView == null || episode == null)
            return;
        // Exceptions from the view are printed and ignored, so callers such as onDestroy and the
        // command handler go on.
        try {
            int position = playerView.getCurrentTimeMillis();
            int duration = playerView.getDurationMillis();
            // The product is taken in long so position times 100 cannot overflow int; 90,000 ms of
            // 360,000 ms gives 25, and an unknown or zero duration stores 0.
            int percentage = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
            PlayerUtils.savePosition(episode.getUuid(), position, percentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAndFinish() {
        if (playerView != null)
            playerView.release();
        finish();
    }

    private void seekBy(int millis) {
        if (playerView == null)
            return;
        // Clamped at 0, so rewinding 10,000 ms from 5,000 ms seeks to 0; the end of the video is
        // not clamped here.
        playerView.seekToMillis(Math.max(0, playerView.getCurrentTimeMillis() + millis));
        saveProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaCommandRequest commandRequest) {
        // Commands that arrive before the view exists or after onDestroy cleared it are ignored.
        if (commandRequest == null || playerView == null)
            return;
        switch (commandRequest.getCommand()) {
            case Pause:
                playerView.pause();
                saveProgress();
                break;
            case Resume:
                // -1 resumes from the beginning.
                playerView.seekToMillis(Math.max(0, commandRequest.getValue()));
                playerView.play();
                break;
            case Stop:
                saveProgress();
                // Saved first, so the position is read while the player is not yet released.
                stopAndFinish();
                break;
            case FastForward:
                // The settings are in seconds and seekBy takes milliseconds, so 30 s becomes
                // 30,000 ms.
                seekBy(AppSettings.getFastForwardSeconds() * 1000);
                break;
            case FastRewind:
                seekBy(-AppSettings.getFastRewindSeconds() * 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveProgress();
        stopAndFinish();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only when onCreate got past its early finish, since only then were the bus
        // registration and the view made.
        if (episode != null) {
            EventBus.getDefault().unregister(this);
            saveProgress();
            if (playerView != null)
                playerView.release();
            // Reports IDLE so the controller does not keep a playing state; nothing is sent if
            // IDLE was already the last state.
            applyPlayerState(PlayerState.IDLE);
        }
        // With these null, late commands and saveProgress calls return early.
        playerView = null;
        episode = null;
        super.onDestroy();
        // Cleared after super.onDestroy, so isInactive turns true only once teardown is done.
        active = false;
    }
}
