/*
 * Plays one episode through a MediaPlayerAdapter, or hands it to CastHelper when the target is
 * remote, and turns player callbacks into PlaybackState events on the shared PlaybackController2
 * instance. play records the path and releases any previous player. It then posts to the main
 * looper, where a new adapter is created with this object as every listener, given its source and
 * prepared. State changes reach onPlaybackStateChanged, and position updates reach onProgress and
 * onPositionUpdate, which save position and percentage per episode and post EventBus updates. The
 * equalizer and bass boost are created on the player's audio session and released with it, and
 * player swaps synchronize on this instance.
 */
package msa.apps.podcastplayer.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.player.cast.CastHelper;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackCallback;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackStateListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.media.MediaEventListener;
import msa.apps.podcastplayer.player.prexoplayer.media.adapter.MediaPlayerAdapter;
import msa.apps.podcastplayer.sync.SyncScheduler;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Controls basic media playback operations.
 */
public class PlaybackController
        implements PlaybackCallback, PlayerEventListener, StateListener, BufferListener, PlaybackStateListener,
        MediaEventListener {

    /**
     * Singleton fetched in the constructor; it holds the current episode, receives every
     * PlaybackState event and owns the pause flags.
     */
    PlaybackController2 playbackManager;
    private final Context context;
    private MediaPlayerAdapter mediaPlayer;

    private Equalizer equalizer;
    private BassBoost bassBoost = null;

    /**
     * Last state accepted by onPlaybackStateChanged; used to drop repeated states and by
     * isPreparing.
     */
    private PlayerState playbackState;
    /**
     * -1 means unknown; filled on PREPARED or lazily by getDuration, and reset whenever a player
     * is created or released.
     */
    private int duration = -1;
    /**
     * Values from the latest onProgress call, used as fallbacks by getCurrentPosition and
     * getDuration; reset to -1 with the player.
     */
    private int lastPosition;
    private int lastDuration;
    /**
     * Set by play to the playback URL; playMedia may replace it with the stream URL, and the ERROR
     * case classifies failures by it.
     */
    private String mediaPath;
    /**
     * Chosen in play from the SDK level or the episode, then used by createPlayer.
     */
    private PlayerType playerType = PlayerType.AndroidMediaPlayer;

    public PlaybackController(Context context) {
        playbackManager =PlaybackController2.getInstance();
        this.context = context;
    }

    /**
     * Does nothing without a player. An ExoPlayer adapter is fed through loadUri, the other type
     * through setDataSource, and then prepared. IO failures propagate to the runnable in play,
     * which reports ERROR.
     */
    private void openMedia(String mediaPath, boolean localFolder) throws IOException {
        if (mediaPlayer != null) {
            if (mediaPlayer.getPlayerType() == PlayerType.ExoPlayer)
                loadUri(mediaPath, localFolder);
            else
                setDataSource(mediaPath, localFolder);
            mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        }
    }

    /**
     * For a local file the player gets a file descriptor; an invalid descriptor or any exception
     * while setting it falls back to parsing the path as a Uri. If the file cannot be opened at
     * all, the constructor's IOException propagates to the caller.
     */
    private void setDataSource(String mediaPath, boolean localFolder) throws IOException {
        if (localFolder) {
            FileInputStream fileInputStream = new FileInputStream(new File(mediaPath));

            try {
                FileDescriptor fileDescriptor = fileInputStream.getFD();
                if (fileDescriptor.valid())
                    mediaPlayer.setDataSource(fileDescriptor);
                else
                    mediaPlayer.setDataSource(Uri.parse(mediaPath));
                // Skips the Uri fallback below; the finally block still closes the stream.
                return;
            } catch (Exception e) {
                // fall back to the uri below
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mediaPlayer.setDataSource(Uri.parse(mediaPath));
    }

    /**
     * Local paths are tried first. Remote paths need PlaybackPreparer's network check. Otherwise
     * no player is created and the manager gets a local player error.
     */
    private void playMedia(Episode episode) throws IOException {
        if (PlayerUtils.isLocalPath(mediaPath)) {
            createPlayer(episode);
            openMedia(mediaPath, true);
            return;
        }
        if (PlaybackPreparer.canPlayOnCurrentNetwork(context, mediaPath)) {
            createPlayer(episode);
            // From here on mediaPath holds the stream URL, so the ERROR handling in
            // onPlaybackStateChanged classifies failures against that URL.
            mediaPath = episode.getStreamUrl();
            openMedia(mediaPath, false);
            return;
        }
        playbackManager.onLocalPlayerError();
    }

    /**
     * With stopListening true, a playing player is paused and its position saved before teardown.
     * The effects, which were created on the player's audio session, are released first. The
     * player is then reset, stopped and released. Each step catches its own failure so the later
     * steps and the null assignments always run.
     */
    private void releasePlayer(boolean stopListening) {
        synchronized (this) {
            if(stopListening && mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        reportProgress(getCurrentPosition(), getDuration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (equalizer != null) {
                    equalizer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            equalizer = null;
            try {
                if (bassBoost != null) {
                    bassBoost.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bassBoost = null;
            try {
                if (mediaPlayer != null)
                    mediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Until a new player reports, getCurrentPosition and getDuration return -1.
            duration = -1;
            lastPosition = -1;
            lastDuration = -1;
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            playbackManager.clearPauseFlags();
        }
    }


    /**
     * Returns -1 for a negative position or a non-positive duration; otherwise truncates. Example:
     * 30000 of 120000 gives 25, and 119999 of 120000 gives 99.
     */
    private static int calculatePercent(int position, int duration) {
        if (position < 0 || duration <= 0)
            return -1;
        return (int) (((float) position / (float) duration) * 100);
    }

    /**
     * ExoPlayer path: local content is opened with openUri, remote content is set as the data
     * source.
     */
    private void loadUri(String path, boolean localFolder) {
        if (localFolder)
            mediaPlayer.openUri(Uri.parse(path));
        else
            mediaPlayer.setDataSource(Uri.parse(path));
    }

    /**
     * Builds a fresh adapter on every call with this object as all six listeners and the episode's
     * speed applied. Failures are only logged, and openMedia skips its work when mediaPlayer is
     * null.
     */
    private void createPlayer(Episode episode) {
        synchronized (this) {
            Logger.verbose("mediaPlayerType " + playerType);
            try {
                mediaPlayer = new MediaPlayerAdapter(context, playerType);
                mediaPlayer.init(context, 1);
                mediaPlayer.setBufferListener(this);
                mediaPlayer.setStateListener(this);
                mediaPlayer.setPlaybackCallback(this);
                mediaPlayer.setPlayerEventListener(this);
                mediaPlayer.setMediaEventListener(this);
                mediaPlayer.setPlaybackStateListener(this);
                mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setPlaybackSpeed(episode.getPlaybackSpeed());
                duration = -1;
                lastPosition = -1;
                lastDuration = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Effects are created only when one is missing, on the new player's audio session.
            if (equalizer == null || bassBoost == null) {
                initEqualizer();
            }
        }
    }

    /**
     * Returns the percentage, or -1 when it cannot be computed, in which case nothing is saved.
     */
    private int reportProgress(int position, int duration) {
        int percentage = calculatePercent(position, duration);
        if (percentage < 0)
            return percentage;
        saveProgress(position, percentage);
        return percentage;
    }

    private void onBufferUpdate(int percent) {
    }

    /**
     * Stored under the current episode's UUID; a no-op when no episode is set.
     */
    private void saveProgress(int position, int percentage) {
        if (playbackManager.getCurrentEpisode() != null) {
            PlayerUtils.savePosition(playbackManager.getCurrentEpisode().getUuid(), position,
                    percentage);
        }
    }

    /**
     * Posts a MediaItemInfo and a widget update without saving; skipped without a current episode
     * or a valid percentage.
     */
    private void notifyProgress(int position, int duration) {
        if (playbackManager.getCurrentEpisode() == null)
            return;
        int percentage = calculatePercent(position, duration);
        if (percentage < 0)
            return;
        EventBus.getDefault().post(
                new MediaItemInfo(playbackManager.getCurrentEpisode().getPodUUID(),
                        playbackManager.getCurrentEpisode().getUuid(),
                        percentage,
                        position, duration));
        try {
            WidgetUpdater.sendPlaybackUpdate(context, true, percentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the equalizer is null. It needs a session id other than -1 and a device
     * equalizer effect, creates both effects at priority 0 and applies saved preferences. Any
     * exception leaves the missing effects null.
     */
    private void initEqualizer() {
        if (equalizer == null) {
            try {
                // Without a player, a session id is taken from a temporary MediaPlayer.
                int audioSessionId = mediaPlayer != null ? mediaPlayer.getAudioSessionId() : newAudioSessionId();
                if (audioSessionId != -1 && hasEqualizerEffect()) {
                    equalizer = new Equalizer(0, audioSessionId);
                    bassBoost = new BassBoost(0, audioSessionId);
                    EqualizerPrefs.applySettings(context, equalizer, bassBoost);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The temporary player is released in finally, so it is freed even if reading the id throws.
     */
    private static int newAudioSessionId() {
        MediaPlayer sessionPlayer = new MediaPlayer();
        try {
            return sessionPlayer.getAudioSessionId();
        } finally {
            sessionPlayer.release();
        }
    }

    /**
     * Scans the device's effect descriptors for the equalizer type.
     */
    private static boolean hasEqualizerEffect() {
        for (AudioEffect.Descriptor audioEffect : AudioEffect.queryEffects()) {
            if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(audioEffect.type))
                return true;
        }
        return false;
    }

    /**
     * Requests audio focus and broadcasts the standard music service pause command so other
     * players listening for it stop. It then starts playback, reports PLAYING, posts the duration,
     * restores full volume and refreshes the duration on the metadata holder.
     */
    private void resume() {
        if (mediaPlayer == null)
            return;
        playbackManager.acquireAudioFocus();
        if (context != null) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);
        }
        mediaPlayer.start();
        // Reported directly; a matching callback from the adapter is dropped as a repeat.
        onPlaybackStateChanged(PlayerState.PLAYING);
        EventBus.getDefault().post(new MediaPosition(getDuration()));
        setVolume(1f);
        refreshPlaybackInfo();
    }

    /**
     * Pushes the current duration to the manager's metadata holder when one is registered.
     */
    private void refreshPlaybackInfo() {
        MediaMetadataHolder callback = playbackManager.getPlayerCallback();
        if (callback != null) {
            callback.setDuration(getDuration());
        }
    }

    /**
     * Seeks to the saved position, and seekTo also calls resume, so preparation starts playback.
     * If there is no current episode, the lookup throws, the error is logged and playback is not
     * started here.
     */
    @Override
    public void onVideoPrepared() {
        if (mediaPlayer == null)
            return;
        try {
            seekTo(PlayerUtils.getSavedPosition(playbackManager.getCurrentEpisode().getUuid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshPlaybackInfo();
    }

    /**
     * Applies the same level to both channels.
     */
    public void setVolume(float volume) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuffering(int percent) {
        onBufferUpdate(percent);
    }

    /**
     * A MediaPosition is posted when the reported length changes; the first callback after a reset
     * always differs from -1. The posted value is getDuration(), which may be the cached duration
     * rather than length.
     */
    @Override
    public void onProgress(int sent, int length) {
        if (lastDuration != length)
            EventBus.getDefault().post(new MediaPosition(getDuration()));
        lastPosition = sent;
        lastDuration = length;
        notifyProgress(sent, length);
    }

    /**
     * Null or empty playback URLs are ignored. From SDK 23 the Android MediaPlayer is always used;
     * below that the episode's type is used.
     */
    public void play(final Episode episode) {
        Logger.verbose("launch Audio Player:" + episode);
        mediaPath = episode.getPlaybackUrl();
        if (mediaPath == null || mediaPath.isEmpty())
            return;
        if (Build.VERSION.SDK_INT >= 23) {
            playerType = PlayerType.AndroidMediaPlayer;
        } else {
            playerType = episode.getMediaPlayerType();
        }
        try {
            // Runs before setEpisode so the old player's position is saved under the previous
            // episode.
            releasePlayer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playbackManager.setEpisode(episode);
        try {
            // -1 sends the widget no percentage while the new episode loads.
            WidgetUpdater.sendPlaybackUpdate(context, true, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Remote target: the cast receiver loads the episode at its saved position; any failure is
        // reported as ERROR.
        if (PlaybackService.getPlayerType() == PlaybackTarget.REMOTE) {
            try {
                String mediaUUID = episode.getUuid();
                int resumePosition = PlayerUtils.getSavedPosition(mediaUUID);
                CastHelper.loadMedia(context, mediaUUID, resumePosition, true);
            } catch (Exception e) {
                e.printStackTrace();
                playbackManager.notifyPlaybackEvent(PlaybackState.ERROR);
            }
        } else {
            // Local playback runs on the main looper, so play may be called from any thread, as
            // switchPlayerType does. Any exception becomes an ERROR state, classified against
            // mediaPath.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        playMedia(episode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onPlaybackStateChanged(PlayerState.ERROR);
                    }
                }
            });
        }
    }

    /**
     * Saves progress unless the stop is a hand-off to Chromecast; COMPLETED stores position 0 at
     * 100 percent. The player is then released without the pause-and-save step, and devices are
     * synced when enabled. Enum constants are fully qualified because the parameter shares the
     * type's name.
     */
    public void handleAction(StopReason StopReason) {
        if (StopReason != msa.apps.podcastplayer.player.types.StopReason.CASTING2CHROMECAST) {
            try {
                int currentPosition = getCurrentPosition();
                int percentage = calculatePercent(currentPosition, getDuration());
                if (StopReason == msa.apps.podcastplayer.player.types.StopReason.COMPLETED) {
                    currentPosition = 0;
                    percentage = 100;
                }
                saveProgress(currentPosition, percentage);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        releasePlayer(false);
        if (AppSettings.getSyncDevices())
            SyncScheduler.sync(context);
    }

    /**
     * Repeated states are dropped. BUFFERING and PREPARING both map to PREPARING.
     */
    @Override
    public void onPlaybackStateChanged(PlayerState newState) {
        if (this.playbackState != null && this.playbackState == newState)
            return;
        this.playbackState = newState;
        Logger.verbose("playbackStateInternal " + newState);
        switch (newState) {
            case BUFFERING:
                playbackManager.notifyPlaybackEvent(PlaybackState.PREPARING);
                break;
            case PLAYING:
                playbackManager.notifyPlaybackEvent(PlaybackState.PLAYING);
                break;
            case PREPARING:
                playbackManager.notifyPlaybackEvent(PlaybackState.PREPARING);
                break;
            case PREPARED:
                playbackManager.notifyPlaybackEvent(PlaybackState.PREPARED);
                try {
                    // If reading fails, duration stays -1 and getDuration retries later.
                    duration = mediaPlayer.getDuration();
                } catch (Exception ignored) {
                }
                Logger.info("duration=" + duration);
                break;
            case PAUSED:
                try {
                    // Saves progress and tells the widget playback stopped, passing the percentage
                    // or -1.
                    int percentage = reportProgress(getCurrentPosition(), getDuration());
                    WidgetUpdater.sendPlaybackUpdate(context, false, percentage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playbackManager.notifyPlaybackEvent(PlaybackState.PAUSED);
                break;
            case IDLE:
                playbackManager.notifyPlaybackEvent(PlaybackState.IDLE);
                break;
            case STOPPED:
                playbackManager.notifyPlaybackEvent(PlaybackState.STOPPED);
                break;
            case COMPLETED:
                playbackManager.notifyPlaybackEvent(PlaybackState.COMPLETED);
                break;
            case ERROR:
                PlaybackState state = PlaybackState.ERROR;
                // A path that is neither a remote URL nor local is reported as a missing file. A
                // remote URL is reported as missing wifi when not on Wi-Fi or Ethernet.
                if (!PlayerUtils.isRemoteUrl(mediaPath) && !PlayerUtils.isLocalPath(mediaPath))
                    state = PlaybackState.ERROR_FILE_NOT_FOUND;
                else if (PlayerUtils.isRemoteUrl(mediaPath) && !DownloadState.isOnWifiOrEthernet())
                    state = PlaybackState.ERROR_WIFI_NOT_AVAILABLE;
                // A local path, or a remote URL while on Wi-Fi or Ethernet, keeps the plain ERROR.
                playbackManager.notifyPlaybackEvent(state);
                break;
        }
    }

    /**
     * Only below SDK 23, since play ignores the episode's type from 23 on. The choice is stored on
     * the episode and made current. Playback restarts only if playing or preparing, on a new
     * thread: handleAction saves progress and releases, then play reads the new type.
     */
    public void switchPlayerType(boolean useExoPlayer) {
        if (Build.VERSION.SDK_INT >= 23)
            return;
        final Episode p = playbackManager.getCurrentEpisode();
        if (p == null)
            return;
        p.setMediaPlayerType(useExoPlayer ? PlayerType.ExoPlayer : PlayerType.AndroidMediaPlayer);
        p.makeCurrent();

        if (isPlaying() || isPreparing()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleAction(msa.apps.podcastplayer.player.types.StopReason.STOP_REQUESTED);
                        play(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Passed to the manager on a new thread; exceptions there are only logged.
     */
    @Override
    public void onVideoError() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    playbackManager.onLocalPlayerError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Ignored without a player; createPlayer applies the episode's speed to each new player.
     */
    public void setPlaybackSpeed(float speed) {
        if (mediaPlayer != null)
            mediaPlayer.setPlaybackSpeed(speed);
    }

    /**
     * Also calls resume, so a seek starts playback; use seekQuietly to seek without playing.
     */
    public void seekTo(int msec) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(msec);
            resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves progress only, without the EventBus and widget posts onProgress makes.
     */
    @Override
    public void onPositionUpdate(int newPosition, int total) {
        reportProgress(newPosition, total);
    }

    @Override
    public void onVideoCompletion() {
        playbackManager.completeEpisode(false);
    }

    /**
     * Seeks without resuming; does nothing without a player.
     */
    public void seekQuietly(int msec) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    /**
     * Created lazily on the current player's session or on a temporary one's.
     */
    public BassBoost getBassBoost() {
        if (bassBoost == null) {
            initEqualizer();
        }
        return bassBoost;
    }

    /**
     * The effects are released and the references dropped. The next getEqualizer or
     * getBassBoost call creates new effects.
     */
    public void releaseEffects() {
        // The references are dropped even if a release call throws.
        try {
            if (equalizer != null)
                equalizer.release();
            if (bassBoost != null)
                bassBoost.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        equalizer = null;
        bassBoost = null;
    }

    public Equalizer getEqualizer() {
        if (equalizer == null) {
            initEqualizer();
        }
        return equalizer;
    }

    /**
     * Progress is not saved here; the PAUSED case of onPlaybackStateChanged does that.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Clamped at zero: at 20000 ms with a 30 second rewind, -10000 becomes 0. While paused, the
     * new position is saved and broadcast here.
     */
    public void skipBack() {
        if (mediaPlayer != null) {
            int newPos = getCurrentPosition() - (AppSettings.getFastRewindSeconds() * 1000);
            if (newPos < 0)
                newPos = 0;
            mediaPlayer.seekTo(newPos);
            if (!isPlaying()) {
                reportProgress(newPos, getDuration());
                notifyProgress(newPos, getDuration());
            }
        }
    }

    /**
     * Not clamped to the duration: 100000 ms plus 30 seconds gives 130000.
     */
    public void skipForward() {
        if (mediaPlayer != null) {
            int newPos = getCurrentPosition() + (AppSettings.getFastForwardSeconds() * 1000);
            mediaPlayer.seekTo(newPos);
            if (!isPlaying()) {
                reportProgress(newPos, getDuration());
                notifyProgress(newPos, getDuration());
            }
        }
    }

    /**
     * Reads the live position only from a prepared player. A result of zero or less falls back to
     * lastPosition, so a player at 0 right after creation reports -1.
     */
    public int getCurrentPosition() {
        int res = -1;
        try {
            if (mediaPlayer != null && mediaPlayer.isPrepared())
                res = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res <= 0)
            res = lastPosition;
        return res;
    }

    /**
     * A positive duration is cached. While unknown, a prepared player is asked again; if still
     * unknown, lastDuration is returned without being cached.
     */
    public int getDuration() {
        if (duration <= 0) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPrepared())
                    duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (duration <= 0)
                return lastDuration;
        }
        return duration;
    }

    /**
     * A player that throws is treated as not playing.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null)
            return false;
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for PREPARING; BUFFERING does not count.
     */
    public boolean isPreparing() {
        return playbackState != null && PlayerState.PREPARING == playbackState;
    }

    /**
     * 1.0 without a player.
     */
    public float getPlaybackSpeed() {
        if (mediaPlayer != null)
            return mediaPlayer.getPlaybackSpeed();
        return 1.0f;
    }

    /**
     * Skipped while the manager has pause flags set. Only positive positions are saved, and
     * failures are ignored.
     */
    public void reportPositionIfIdle() {
        if(playbackManager.hasPauseFlags())
            return;
        try {
            int currentPosition = getCurrentPosition();
            if (currentPosition > 0) {
                reportProgress(currentPosition, getDuration());
            }
        } catch (Exception e) {
        }
    }
}
