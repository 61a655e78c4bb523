/*
 * Registered as the MediaPlayer's listener for each of these callbacks. Prepared, completion and
 * error go to the PlayerListener first and only then to the single outside listener of that kind,
 * so the view's own state is updated before outside code sees the event. Buffering and
 * seek-complete go only to the outside listeners. notifyPlaybackStarted is called by the view when
 * it starts the player, since MediaPlayer has no started callback.
 */
package msa.apps.podcastplayer.player.prexoplayer.core;

import android.media.MediaPlayer;

import msa.apps.podcastplayer.player.prexoplayer.core.error.PlayerError;
import msa.apps.podcastplayer.player.prexoplayer.core.listener.SeekCompletionListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackCallback;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;

/**
 * Takes the MediaPlayer callbacks of a video view and passes each first to the view's own
 * PlayerListener and then to the listener set for it from outside.
 */
public class ListenerMux implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Receives every prepared, completion, error and playback-started event; none of those calls
     * check it for null, so it must be set.
     */
    private final PlayerListener notifier;

    /**
     * One outside listener per event, each read only by its matching callback below; a setter
     * replaces the previous one, and null silences that event for outside code.
     */
    private BufferListener preparedListener;
    private PlayerEventListener completionListener;
    private StateListener errorListener;
    private PlaybackCallback bufferUpdateListener;
    private SeekCompletionListener seekCompletionListener;

    public ListenerMux(PlayerListener notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        notifier.onPrepared();
        if (preparedListener != null)
            preparedListener.onVideoPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifier.onPlaybackEnded();
        if (completionListener != null)
            completionListener.onVideoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer gives no exception, so the notifier gets null, with the what/extra codes
        // wrapped in a PlayerError.
        notifier.onError(new PlayerError(what, extra), null);
        if (errorListener != null)
            errorListener.onVideoError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // With no outside listener the update is dropped; the notifier never sees buffering.
        if (bufferUpdateListener != null)
            bufferUpdateListener.onBuffering(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekCompletionListener != null)
            seekCompletionListener.onSeekComplete();
    }

    /**
     * The player has started: its state becomes PLAYING.
     */
    public void notifyPlaybackStarted(MediaPlayer mp) {
        // mp is not used; the state change goes only to the notifier, not to any outside listener.
        notifier.onPlaybackStateChanged(PlayerState.PLAYING);
    }

    public void setOnPreparedListener(BufferListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(PlayerEventListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(StateListener listener) {
        this.errorListener = listener;
    }

    public void setOnBufferUpdateListener(PlaybackCallback listener) {
        this.bufferUpdateListener = listener;
    }

    public void setOnSeekCompletionListener(SeekCompletionListener listener) {
        this.seekCompletionListener = listener;
    }
}
