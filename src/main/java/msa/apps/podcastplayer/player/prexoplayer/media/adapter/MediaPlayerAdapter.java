/*
 * Wraps one MediaPlayer and mirrors its life cycle in the state field. prepare sets PREPARING, and
 * the callbacks set PREPARED, BUFFERING, COMPLETED or ERROR. start, pause, stop and reset set
 * their own states. Most control and query methods check isPrepared first, so calls in the wrong
 * state are ignored or return defaults instead of reaching MediaPlayer. The progress runnable runs
 * on the main looper and is cancelled by pause, stop, reset, release, completion and error.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.IOException;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackCallback;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackStateListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;
import msa.apps.podcastplayer.player.prexoplayer.media.MediaEventListener;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.utility.Logger;

/**
 * The audio engine: an android.media.MediaPlayer that reports its state changes to the
 * PlaybackStateListener, its end of preparation to the BufferListener, errors to the
 * StateListener and the end of the media to the PlayerEventListener. While playing, it polls the
 * position once a second for the PlaybackCallback and the MediaEventListener. Both player types
 * play through MediaPlayer; the speed needs API 23.
 */
public class MediaPlayerAdapter implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /**
     * Delay in milliseconds between progress reports while playing or buffering.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private final Context context;
    private final PlayerType playerType;
    /**
     * Set to null by release, after which isPrepared is false and the guarded methods do nothing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Changed only through setState, so the PlaybackStateListener hears each change.
     */
    private PlayerState state = PlayerState.IDLE;
    /**
     * Requested speed, kept so that start can apply it; 1.0 is normal speed.
     */
    private float playbackSpeed = 1.0f;

    private BufferListener bufferListener;
    private StateListener stateListener;
    private PlaybackCallback playbackCallback;
    private PlayerEventListener playerEventListener;
    private MediaEventListener mediaEventListener;
    private PlaybackStateListener playbackStateListener;

    /**
     * Bound to the main looper, so the progress runnable and its listener calls run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the state has left PLAYING and BUFFERING, so a post left over
            // from before a state change stops reporting.
            if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING)
                return;
            int position = getCurrentPosition();
            int duration = getDuration();
            if (playbackCallback != null)
                playbackCallback.onProgress(position, duration);
            if (mediaEventListener != null)
                mediaEventListener.onPositionUpdate(position, duration);
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MediaPlayerAdapter(Context context, PlayerType playerType) {
        this.context = context;
        this.playerType = playerType;
        // The adapter registers itself for all five callbacks, and the state changes below come
        // from these handlers.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    /**
     * wakeMode is a PowerManager wake lock level, held by the player while it plays.
     */
    public void init(Context context, int wakeMode) {
        mediaPlayer.setWakeMode(context, wakeMode);
    }

    public void setBufferListener(BufferListener listener) {
        this.bufferListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setMediaEventListener(MediaEventListener listener) {
        this.mediaEventListener = listener;
    }

    public void setPlaybackStateListener(PlaybackStateListener listener) {
        this.playbackStateListener = listener;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setDataSource(FileDescriptor fileDescriptor) throws IOException {
        mediaPlayer.setDataSource(fileDescriptor);
    }

    /**
     * A source that cannot be opened is reported as a player error.
     */
    public void setDataSource(Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            Logger.error("Unable to open content: " + uri, e);
            // Routed through onError, so the state becomes ERROR, the StateListener hears it, and
            // a later prepare does nothing.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void openUri(Uri uri) {
        setDataSource(uri);
    }

    /**
     * Prepares asynchronously; the BufferListener hears when the media is ready. Does nothing
     * after an error.
     */
    public void prepare() {
        if (state == PlayerState.ERROR)
            return;
        mediaPlayer.prepareAsync();
        // The state stays PREPARING until onPrepared; until then isPrepared is false, so start,
        // pause and seekTo are ignored.
        setState(PlayerState.PREPARING);
    }

    /**
     * The speed is set before starting, since a speed given to a paused player starts it.
     */
    public void start() {
        // Ignored in IDLE, PREPARING, STOPPED and ERROR.
        if (!isPrepared())
            return;
        applyPlaybackSpeed();
        mediaPlayer.start();
        setState(PlayerState.PLAYING);
        // Any pending progress post is removed before posting, so repeated start calls keep a
        // single once-a-second chain.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void pause() {
        if (!isPrepared())
            return;
        handler.removeCallbacks(progressRunnable);
        // MediaPlayer is paused only when it is actually playing, but PAUSED is recorded either
        // way, e.g. from PREPARED or COMPLETED.
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        setState(PlayerState.PAUSED);
    }

    public void stop() {
        // Progress posts are cancelled even when the player is not prepared and stop does nothing
        // else.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer == null || !isPrepared())
            return;
        // STOPPED fails isPrepared, so start is ignored until prepare runs again.
        mediaPlayer.stop();
        setState(PlayerState.STOPPED);
    }

    /**
     * Returns the player to its idle state, without a source.
     */
    public void reset() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer == null)
            return;
        // IDLE also clears ERROR, so prepare works again once a new source is set.
        mediaPlayer.reset();
        setState(PlayerState.IDLE);
    }

    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer == null)
            return;
        // This bypasses setState, so the listener hears no change; isPrepared turns false because
        // mediaPlayer becomes null.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void seekTo(int msec) {
        // Seeks made before preparation are dropped, not queued.
        if (isPrepared())
            mediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    /**
     * True once the media is prepared, until the player is stopped, reset or fails.
     */
    public boolean isPrepared() {
        if (mediaPlayer == null)
            return false;
        switch (state) {
            case PREPARED:
            case PLAYING:
            case PAUSED:
            case BUFFERING:
            case COMPLETED:
                return true;
            default:
                return false;
        }
    }

    public int getCurrentPosition() {
        if (!isPrepared())
            return 0;
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        // -1 stands for a duration that cannot be read yet because the player is not prepared.
        if (!isPrepared())
            return -1;
        return mediaPlayer.getDuration();
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Applied at once while playing; otherwise start() applies it.
     */
    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        if (isPlaying())
            applyPlaybackSpeed();
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    private void applyPlaybackSpeed() {
        // PlaybackParams needs API 23 (M); on older versions the speed is stored but has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
            } catch (IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("setPlaybackSpeed is not supported yet!");
        }
    }

    private void setState(PlayerState newState) {
        // A repeated state is dropped, so the listener hears only real changes; e.g. a second
        // pause does not report PAUSED again.
        if (state == newState)
            return;
        state = newState;
        if (playbackStateListener != null)
            playbackStateListener.onPlaybackStateChanged(newState);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is PREPARED before the BufferListener runs, so a start called from that
        // listener passes isPrepared.
        setState(PlayerState.PREPARED);
        if (bufferListener != null)
            bufferListener.onVideoPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Progress reports stop here. COMPLETED still counts as prepared, so seekTo and start work
        // afterwards.
        handler.removeCallbacks(progressRunnable);
        setState(PlayerState.COMPLETED);
        if (playerEventListener != null)
            playerEventListener.onVideoCompletion();
    }

    /**
     * Handled here, so MediaPlayer does not report a completion after the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("MediaPlayer error: " + what + "," + extra);
        handler.removeCallbacks(progressRunnable);
        // ERROR fails isPrepared, so the control calls are ignored until reset.
        setState(PlayerState.ERROR);
        if (stateListener != null)
            stateListener.onVideoError();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer's buffered percent is passed on to the PlaybackCallback unchanged.
        if (playbackCallback != null)
            playbackCallback.onBuffering(percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // BUFFERING only replaces PLAYING, and buffering end only returns BUFFERING to PLAYING, so
        // a paused player stays PAUSED through a stall.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (state == PlayerState.PLAYING)
                setState(PlayerState.BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (state == PlayerState.BUFFERING)
                setState(PlayerState.PLAYING);
        }
        // Returning false leaves the info event marked as unhandled.
        return false;
    }
}
