/*
 * Coordinates playback through one lazily created shared instance, which needs init before use to
 * create both players, the audio manager and the wake locks. Most controls route on
 * currentEpisode: a non-audio episode goes to exoPlayer, and anything else goes to localPlayer.
 * Audio focus changes update audioFocusState and turn into pauses, ducking or resumes, while
 * pauseFlags records as bits why playback is held. Completion, playing by id and state changes can
 * run on new threads through small Runnable tasks. notifyPlaybackEvent posts each state as a
 * sticky EventBus snapshot and starts or stops PlaybackService for some of them.
 */
package msa.apps.podcastplayer.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.VideoPlayerActivity;
import msa.apps.podcastplayer.app.YoutubePlayerActivity;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.app.service.SleepTimerMode;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistLookup;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.settings.AudioFocusMode;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.WakeLockHolder;

@SuppressWarnings("deprecation")
public class PlaybackController2 implements AudioManager.OnAudioFocusChangeListener {

    //  values of audioFocusState
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Created on the first getInstance call and never replaced or cleared in this class.
     */
    private static PlaybackController2 instance = null;

    //  whether audio focus is being ducked or paused
    private boolean pausedInAudioChange = false, duckFocusLoss = false;
    /**
     * Static, so it belongs to the class rather than the instance. It is set to the wall-clock
     * time when a duck loss stops playback in Pause or Rewind mode, and reset to 0 once a focus
     * gain handles it. A value of 0 means no such stop is pending.
     */
    private static long pauseTimestamp = 0;
    /**
     * Position captured when a duck loss stops the player. The next focus gain seeks back to it,
     * minus 5000 in Rewind mode.
     */
    private static int pausedPosition = 0;

    /**
     * Starts with no focus. AUDIO_FOCUSED is set only by acquireAudioFocus and by a gain callback,
     * and giveUpAudioFocus acts only in that state.
     */
    private int audioFocusState = AUDIO_NO_FOCUS_NO_DUCK;

    // Wake and wifi locks
    WakeLockHolder wakeLocks;
    /**
     * Player for episodes that are not audio media; see usesExoPlayer.
     */
    private BasePlayer exoPlayer;
    private AudioManager audioManager;
    /**
     * Set by init. Services, strings, activities and wake locks all go through it, so most methods
     * need init to have run.
     */
    Context context;
    /**
     * Player for audio media episodes. It also supplies the equalizer and bass boost effects.
     */
    PlaybackController localPlayer;
    /**
     * The episode the controller acts on. Its media type decides which player each call reaches,
     * and when it is null, calls go to localPlayer.
     */
    Episode currentEpisode;

    /**
     * Database playback info for the current episode, loaded by prepareFromId, with the duration
     * taken from the active player.
     */
    private MediaMetadataHolder playerCallback;

    /**
     * bitmask of pause reasons such as PAUSED_AUDIO_BECOMING_NOISY
     */
    private int pauseFlags = 0;

    /**
     * Prevents instantiation from outside.
     */
    private PlaybackController2() { }

    /**
     * @see android.media.AudioManager.OnAudioFocusChangeListener#onAudioFocusChange(int)
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.warn("audiofocus change " + focusChange);
        // GAIN marks focus as held and may resume playback. Only TRANSIENT_CAN_DUCK maps to
        // AUDIO_NO_FOCUS_CAN_DUCK and goes to the duck handler. LOSS and LOSS_TRANSIENT both set
        // no-duck and pause through onAudioFocusPauseLoss.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocusState = AUDIO_FOCUSED;
                onAudioFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                boolean hasTransientLoss = false;
                if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                    hasTransientLoss = true;
                audioFocusState = hasTransientLoss ? AUDIO_NO_FOCUS_CAN_DUCK
                        : AUDIO_NO_FOCUS_NO_DUCK;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        onAudioFocusDuckLoss();
                        break;                    
                    default:
                        onAudioFocusPauseLoss();
                        break;
                }
                break;
            default:
                Logger.error("onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }
    }

    /**
     * Restores playback after audio focus was gained again.
     */
    private void onAudioFocusGained() {
        Logger.debug("onAudioFocusGained isPausedInAudioChange="+pausedInAudioChange+" isAudioActionDuckFocusLoss="+duckFocusLoss);
        // A pause caused by focus loss is checked first and takes priority. Otherwise a pending
        // duck loss is undone.
        if (pausedInAudioChange) {
            removePauseFlag(PauseReason.PAUSED_AUDIO_LOSS);
            // seekToLastPosition runs only if no other reason remains. For example, with both
            // PAUSED_AUDIO_LOSS and PAUSED_AUDIO_BECOMING_NOISY set, removing the first still
            // leaves a flag, so the resume and volume restore are skipped.
            if (!hasPauseFlags()) {
                seekToLastPosition();
                applyVolume(1.0f);
            }
            pausedInAudioChange = false;
        } else if (duckFocusLoss) {
            duckFocusLoss = false;
            AudioFocusMode mode = AppSettings.getAudioFocusAction();
            // Only Pause and Rewind modes stop the player on a duck loss. pauseTimestamp > 0 shows
            // that such a stop happened and hasn't been handled yet.
            if ((mode == AudioFocusMode.Pause
                    || mode == AudioFocusMode.Rewind) && pauseTimestamp > 0) {
                try {
                    if (!hasPauseFlags() && isActivelyPlaying()) {
                        //  resume from the position remembered when the focus was lost
                        int resumeToPosition = pausedPosition;
                        // The setting is read again here; Rewind moves the resume point back by
                        // 5000.
                        if(AppSettings.getAudioFocusAction() == AudioFocusMode.Rewind) {
                            final int rewindMillis = 5000;
                            // Example: pausedPosition 3000 minus 5000 would be -2000, so Math.max
                            // clamps it to 0. A pausedPosition of 65000 resumes at 60000.
                            resumeToPosition = Math.max(0, pausedPosition - rewindMillis);
                        }
                        Logger.debug("onAudioFocusGained resumeToPosition="+resumeToPosition);
                        seekTo(resumeToPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when the seek was skipped or threw, so a later gain won't reuse the
                // old position.
                pauseTimestamp = 0;
            }
            // Volume returns to full for every mode, undoing the 0.2 or 0 set when focus was lost.
            applyVolume(1.0f);
        }
    }

    /**
     * Sets duckFocusLoss in every mode, so a later gain takes the duck branch even for
     * KeepPlayNormal, where nothing else changes. In Pause and Rewind, the volume goes to 0 before
     * the position is read and the player is stopped, so the stop is silent.
     */
    private void onAudioFocusDuckLoss() {
        duckFocusLoss = true;
        if(AppSettings.getAudioFocusAction() == AudioFocusMode.Duck)
            applyVolume(0.2f);
        else if(AppSettings.getAudioFocusAction() == AudioFocusMode.Pause
                || AppSettings.getAudioFocusAction() == AudioFocusMode.Rewind) {
            applyVolume(0f);
            pausedPosition = getCurrentPosition();
            stopPlayer();
            pauseTimestamp = System.currentTimeMillis();
        }
        else if(AppSettings.getAudioFocusAction() == AudioFocusMode.KeepPlayNormal) {
            return;
        }
        else
            return;
    }

    private void giveUpAudioFocus() {
        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Logger.debug("giveUpAudioFocus");

        // Abandoning is tried only while focus is held, and the state changes only when the system
        // grants the request. A refused abandon leaves AUDIO_FOCUSED.
        if (audioFocusState == AUDIO_FOCUSED) {
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    /**
     * Acts only while something is playing. requestPause adds PAUSED_AUDIO_LOSS and pauses the
     * player. The flag set here lets the next gain resume playback.
     */
    private void onAudioFocusPauseLoss() {
        try {
            if (isActivelyPlaying()) {
                requestPause(PauseReason.PAUSED_AUDIO_LOSS);
                pausedInAudioChange = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends playback instead of moving on. It clears the pending restore, posts COMPLETED, stops
     * the sleep timer, then stops as complete, which calls createPlaylist when the move-to-played
     * setting is on.
     */
    private void finishPlayback() {
        AppSettings.setPendingRestore(false);
        notifyPlaybackEvent(PlaybackState.COMPLETED);
        SleepTimer.Instance.stop();
        stopPlayback(true);
    }

    private void sendStateUpdateIntent() {
        // With no current episode, the service is not started at all.
        if(currentEpisode == null)
            return;
        Intent serviceIntent = new Intent(context, PlaybackService.class);
        serviceIntent.setAction("podcastrepublic.playback.state.update.start");
        context.startService(serviceIntent);
    }

    /**
     * The constructor sets nothing, so callers still need init before using the returned instance.
     */
    public static PlaybackController2 getInstance() {
        if (instance == null)
            instance = new PlaybackController2();
        return instance;
    }

    /**
     * Without playlist or shuffle mode, and unless ignorePlaylistMode is set, this only stops.
     * Otherwise it stops the current player, blocks until that player is gone, then picks the
     * first playlist item whose URL may play on the current network. The blocking waits are why it
     * runs from worker tasks such as CompleteEpisodeTask.
     */
    final void playNext(boolean ignorePlaylistMode, boolean complete) {
        if (currentEpisode == null)
            return;
        if (!PlayerUtils.isPlaylistMode() && !PlayerUtils.isShuffleMode() && !ignorePlaylistMode) {
            stopPlayback(complete);
            return;
        }
        // complete chooses COMPLETED or STOP_REQUESTED as the stop reason.
        setPlaybackState(complete ? StopReason.COMPLETED : StopReason.STOP_REQUESTED);
        //  wait here for the current player to stop
        Episode next = null;
        // The wait depends on media type. Audio waits until localPlayer has no player, and YouTube
        // or other video waits until its activity reports it is not running. Each check repeats
        // once per second with no time limit.
        if(currentEpisode.isAudioMedia()) {
            while(localPlayer.hasPlayer()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else if(currentEpisode.isYouTube()) {
            while(!YoutubePlayerActivity.isInactive()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            while(!VideoPlayerActivity.isNotRunning()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        final String uuid = currentEpisode.getUuid();
        final long tagId = currentEpisode.getPlaylistTagUUID();
        // Items are tried in the order returned, and null items are skipped. Each candidate must
        // be prepared before its playback URL can be checked.
        for(TimedItem ti:PlaylistManager.INSTANCE.getPlaylistForPlayback(uuid, tagId)) {
            if(ti == null)
                continue;
            PlaybackPreparer pi = new PlaybackPreparer(ti.getMediaId());
            pi.setStartPosition(tagId);
            pi.prepare();
            if(PlaybackPreparer.canPlayOnCurrentNetwork(context, pi.getPlaybackInfo().getPlaybackUrl())) {
                next = pi.getPlaybackInfo();
                break;
            }
        }
        // Done only for a completed episode, so a skip with complete false never calls
        // createPlaylist here.
        if(complete && AppSettings.getMoveToPlayedPlaylist())
            PlaylistManager.INSTANCE.createPlaylist(uuid);
        if(next != null) {
            // The player type is set before the episode becomes current, so setEpisode and
            // playEpisode both see it.
            next.setMediaPlayerType(PlaybackPreparer.selectPlayer(next.getUuid()));
            setEpisode(next);
            notifyPlaybackEvent(PlaybackState.PLAYNEXT);
            playEpisode(next);
        } else {
            notifyPlaybackEvent(PlaybackState.END_PLAYLIST);
            // The name stays empty when no playlist matches tagId. A lookup or formatting error
            // only drops the end-of-playlist message.
            String playlistName = "";
            try{
                Playlist playlist = PlaylistLookup.findPlaylistById(tagId);
                if(playlist != null)
                    playlistName = playlist.getName();
                SnackbarHelper.postMessageEvent(String.format(context.getString(R.string.end_of_playlist), playlistName), -1, MessageType.Info);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes by usesExoPlayer. The focus code uses 1.0 for full volume, 0.2 for ducking and 0 for
     * silence.
     */
    private void applyVolume(float volume) {
        if(usesExoPlayer())
            exoPlayer.setVolume(volume);
        else
            localPlayer.setVolume(volume);
    }

    /**
     * Plays one episode directly, without consulting playlist mode. A null id does nothing, and an
     * episode whose URL can't play on the current network is skipped with no message.
     */
    void playEpisodeById(String uuid) {
        if(uuid == null)
            return;
        PlaybackPreparer pi = new PlaybackPreparer(uuid);
        pi.prepare();
        if(PlaybackPreparer.canPlayOnCurrentNetwork(context, pi.getPlaybackInfo().getPlaybackUrl())) {
            final Episode next = pi.getPlaybackInfo();
            next.setMediaPlayerType(PlaybackPreparer.selectPlayer(next.getUuid()));
            setEpisode(next);
            notifyPlaybackEvent(PlaybackState.PLAYNEXT);
            playEpisode(next);

        }
    }

    private void prepareFromId(String uuid) {
        try {
            // If the lookup throws, the previous value is kept. The duration comes from whichever
            // player getDuration routes to for the episode just set.
            playerCallback = DatabaseManager.INSTANCE.podDb.getEpisodePlaybackInfo(uuid);
            if(playerCallback != null)
                playerCallback.setDuration(getDuration());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the episode's playlist, optionally calls createPlaylist, posts COMPLETED and updates
     * the played state. It then repeats, stops for the sleep timer, or moves on to the next item.
     */
    final void onEpisodeComplete(boolean ignorePlaylistMode) {
        if(currentEpisode == null)
            return;
        final String uuid = currentEpisode.getUuid();
        PlaylistManager.INSTANCE.loadPlaylist(uuid,currentEpisode.getPlaylistTagUUID());
        if(AppSettings.getMoveToPlayedPlaylist() )
            PlaylistManager.INSTANCE.createPlaylist(uuid);
        notifyPlaybackEvent(PlaybackState.COMPLETED);
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState(uuid, 0, 100);
        //  if repeat single episode is set, go back to the beginning
        if (AppSettings.getRepeatMode() == RepeatMode.REPEAT && currentEpisode.isAudioMedia()) {
            // Repeat applies only to audio episodes. A running end-of-episode sleep timer wins and
            // finishes playback; otherwise playback restarts at 0. Either way this path returns
            // before auto-delete, so a repeated episode's file is kept.
            if (isEndOfCurrentEpisode()) {
                finishPlayback();
                return;
            }
            seekTo(0);
            notifyPlaybackEvent(PlaybackState.PLAYING);
            return;
        }
        //  check if applicable to autoremove from download
        //  if episode is starred, keep it
        if (AppSettings.getAutoDeletePlayed()) {
            // The file is kept when keep-starred is on and the episode is a favorite.
            boolean doRemove = true;
            if (AppSettings.getKeepStarredEpisode() && DatabaseManager.INSTANCE.episodeDb.isFavorite(uuid))
                doRemove = false;
            if(doRemove) {
                String fileUrl = currentEpisode.getFileUrl();
                // Only a file path containing the app folder name is deleted from disk, but
                // download records are removed in every case where doRemove holds.
                if (fileUrl != null && fileUrl.contains("PodcastRepublic/")) {
                    FileUtils.deleteFile(fileUrl);
                }
                DownloadListManager.INSTANCE.deleteDownloads(uuid);
            }
        }
        // This check comes after auto-delete, so an episode that ends the sleep timer is still
        // cleaned up.
        if (isEndOfCurrentEpisode()) {
            finishPlayback();
            return;
        }
        notifyPlaybackEvent(PlaybackState.COMPLETED);
        // true marks the episode as complete, so playNext stops with COMPLETED and may call
        // createPlaylist.
        playNext(ignorePlaylistMode, true);
    }

    /**
     * Only a completed stop with an episode set calls createPlaylist.
     */
    private void stopPlayback(boolean isComplete) {
        setPlaybackState(isComplete ? StopReason.COMPLETED : StopReason.STOP_REQUESTED);
        if (currentEpisode != null) {
            final String uuid = currentEpisode.getUuid();
            if(isComplete && AppSettings.getMoveToPlayedPlaylist() )
                PlaylistManager.INSTANCE.createPlaylist(uuid);
        }
    }

    /**
     * True only while the sleep timer runs in end-of-current-episode mode. Callers then stop
     * instead of continuing to the next item.
     */
    static boolean isEndOfCurrentEpisode() {
        if(SleepTimer.Instance.getMode() == SleepTimerMode.End_Current_Episode && SleepTimer.Instance.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Routing rule for most controls: a current episode that isn't audio media goes to exoPlayer,
     * and no episode or an audio episode goes to localPlayer.
     */
    private boolean usesExoPlayer() {
        return currentEpisode != null && !currentEpisode.isAudioMedia();
    }

    final void stopCast() {
        // Any exception from these library calls is printed and ignored, so playback setup
        // continues.
        try {
            com.google.android.libraries.cast.companionlibrary.cast.l mCastManager =
                    com.google.android.libraries.cast.companionlibrary.cast.l.z();
            if (mCastManager.f())
                mCastManager.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaybackSpeed(float speed) {
        if(usesExoPlayer())
            exoPlayer.setPlaybackSpeed(speed);
        else
            localPlayer.setPlaybackSpeed(speed);
        // The speed is also stored on the episode, but only when one is set.
        if(currentEpisode != null) {
            currentEpisode.setPlaybackSpeed(speed);
            currentEpisode.makeCurrent();
        }
    }

    public void seekTo(int pos) {
        // For exoPlayer the seek goes through sendResume, while setAudioStream uses its seekTo.
        if(usesExoPlayer())
            exoPlayer.sendResume(pos);
        else
            localPlayer.seekTo(pos);
    }

    /**
     * Each call replaces both players, while audioManager and wakeLocks are created only once.
     */
    public void init(Context context) {
        this.context = context;
        localPlayer = new PlaybackController(this.context);
        exoPlayer =  new BasePlayer();
        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(wakeLocks == null)
            wakeLocks = new WakeLockHolder("msa.apps.podcastplayer.audio.wakelock", "msa.apps.podcastplayer.audio.wifilock");
    }

    public void playEpisodeAsync(String uuid) {
        if(uuid == null)
            return;
        // Null ids are dropped before a thread is started.
        new Thread(new PlayByIdTask(PlaybackController2.this, uuid)).start();
    }

    /**
     * Switches which player later calls reach. The episode must be non-null because makeCurrent is
     * called on it, and prepareFromId then reads the duration from the newly routed player.
     */
    public void setEpisode(Episode episode) {
        currentEpisode = episode;
        episode.makeCurrent();
        prepareFromId(episode.getUuid());
    }

    /**
     * Adds a reason to the pause flags.
     *
     * @param flag reason for the pause
     */
    public void addPauseFlag(PauseReason flag) {
        // Reasons combine with OR, so adding the same reason twice changes nothing.
        pauseFlags |= flag.getCode();
    }

    /**
     * @param state new playback state
     */
    public void notifyPlaybackEvent(PlaybackState state) {
        // A sticky post keeps the latest snapshot for subscribers that register later.
        EventBus.getDefault().postSticky(new PlaybackSnapshot(state, currentEpisode));
        if(state.isErrorState()) {
            try{ SnackbarHelper.postMessageEvent(context.getString(state.getLabelResId()), 0, MessageType.Warning); } catch(Exception e) { e.printStackTrace(); }
        }
        // PREPARING, PLAYING and PAUSED start PlaybackService with a matching action, and IDLE
        // stops it. Other states only post the event.
        if(state == PlaybackState.PREPARING)
            sendStateUpdateIntent();
        else if(state == PlaybackState.PLAYING){
            Intent serviceIntent = new Intent(context, PlaybackService.class);
            serviceIntent.setAction("podcastrepublic.playback.state.update.playing");
            context.startService(serviceIntent);
        }
        else if(state == PlaybackState.PAUSED){
            Intent serviceIntent = new Intent(context, PlaybackService.class);
            serviceIntent.setAction("podcastrepublic.playback.state.update.paused");
            context.startService(serviceIntent);
        }
        else if(state == PlaybackState.IDLE){
            Intent serviceIntent = new Intent(context, PlaybackService.class);
            serviceIntent.setAction("podcastrepublic.playback.state.update.stopped");
            context.stopService(serviceIntent);
        }
    }

    public void setStateAsync(StopReason state) {
        // Unlike the complete and play tasks, this one takes no wake lock.
        new Thread(new SetStateTask(PlaybackController2.this, state)).start();
    }

    public void setPlayerState(PlayerState playerState) {
        exoPlayer.setPlayerState(playerState);
    }

    public void setMuted(boolean isMuted) {
        // Does nothing from API 23 on. Below that, the flag goes to exoPlayer.setAutoPlay or
        // localPlayer.switchPlayerType, depending on the episode.
        final int SDK_INT = Build.VERSION.SDK_INT;
        if(SDK_INT >= Build.VERSION_CODES.M)
            return;
        if(usesExoPlayer())
            exoPlayer.setAutoPlay(isMuted);
        else
            localPlayer.switchPlayerType(isMuted);
    }

    public void setAudioStream(int position) {
        if(usesExoPlayer())
            exoPlayer.seekTo(position);
        else
            localPlayer.seekQuietly(position);
    }

    public void playEpisode(Episode episode) {
        if(episode != null) {
            // Clears every pause reason first. An episode with a null or empty playback URL is
            // then dropped without starting a task.
            clearPauseFlags();
            String uuid = episode.getPlaybackUrl();
            if(uuid != null && uuid.length() != 0)
                new Thread(new PlayEpisodeTask(this, episode)).start();
        }
    }

    public void removePauseFlag(PauseReason flag) {
        // Clears only this reason's bit; other reasons stay set.
        pauseFlags &= ~flag.getCode();
    }

    void setPlaybackState(final StopReason state) {
        try {   stopWithState(state);    }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Each step has its own try, so a failed stop still sends the widget update.
        try {
            WidgetUpdater.sendPlaybackUpdate(context, false,  -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void completeEpisodeAsync(boolean ignorePlaylistMode) {
        Thread thread = new Thread(new CompleteEpisodeTask(this, ignorePlaylistMode));
        thread.start();
    }

    /**
     * Completion always runs on a new thread through CompleteEpisodeTask, never on the caller's
     * thread.
     */
    public void completeEpisode(boolean ignorePlaylistMode) {
        completeEpisodeAsync(ignorePlaylistMode);
    }

    public boolean hasPauseFlags() {
        // Any set bit counts as paused; 0 means no reason is holding playback.
        return pauseFlags > 0;
    }

    public void requestPause(PauseReason flag) {
        // Focus is abandoned here only on API 21 and later. The reason is recorded before the
        // player is told to pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            giveUpAudioFocus();
        }
        addPauseFlag(flag);
        if(usesExoPlayer())
            exoPlayer.sendPause();
        else
            localPlayer.pause();
    }

    void stopWithState(final StopReason action) {
        // Focus is given up on every stop, before the player is stopped with the reason.
        giveUpAudioFocus();
        if(usesExoPlayer())
            exoPlayer.stop(action);
        else
            localPlayer.handleAction(action);
    }

    public boolean isPausedBecomingNoisy() {
        // An exact match: with any other reason also set, this returns false.
        return pauseFlags == PauseReason.PAUSED_AUDIO_BECOMING_NOISY.getCode();
    }

    void clearPauseFlags() {
        pauseFlags = 0;
    }

    public Episode getCurrentEpisode() {
        // With no episode set, this loads Episode.getInstance and caches it, which also changes
        // which player later calls reach. A failed load returns null.
        if(currentEpisode == null)
            try{ currentEpisode = Episode.getInstance(); } catch(Exception e) { e.printStackTrace(); }
        return currentEpisode;
    }

    public boolean isLocalPlaying() {
        return localPlayer.hasPlayer();
    }

    public BassBoost getBassBoost() {
        return localPlayer.getBassBoost();
    }

    public void release() {
        localPlayer.releaseEffects();
    }

    /**
     * Called when the system asks the app to trim memory. The audio effects are let go only while
     * no local player exists; the next player creates them again with the saved settings.
     */
    public void trimMemory() {
        if (!isLocalPlaying()) {
            release();
        }
    }

    public Equalizer getEqualizer() {
        return localPlayer.getEqualizer();
    }

    public float getPlaybackSpeed() {
        if(usesExoPlayer())
            return exoPlayer.getSpeed();
        return localPlayer.getPlaybackSpeed();
    }

    public void skipForward() {
        // Errors from either player are printed and swallowed.
        try {
            if(usesExoPlayer())
                exoPlayer.sendFastForward();
            else
                localPlayer.skipForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void skipBack() {
        try {
            if(usesExoPlayer())
                exoPlayer.sendFastRewind();
            else
                localPlayer.skipBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For video this releases exoPlayer; for audio it calls localPlayer.reportPositionIfIdle.
     */
    public void stopPlayer() {
        if(usesExoPlayer())
            exoPlayer.release();
        else
            localPlayer.reportPositionIfIdle();
    }

    public void seekToLastPosition() {
        // Clears every pause reason before resuming, so it also lifts reasons other than focus
        // loss.
        clearPauseFlags();
        if(getCurrentEpisode() != null && PlaybackPreparer.canPlayOnCurrentNetwork(context, getCurrentEpisode().getPlaybackUrl())) {
            int position = PlayerUtils.getSavedPosition(getCurrentEpisode().getUuid());
            if(AppSettings.getRewindOnResume()) {
                // Example: a saved position of 25000 with rewind on resume gives 15000. A saved
                // 4000 gives -6000, which the next line clamps to 0.
                position -= 10000;
            }
            if(position < 0) position = 0;
            seekTo(position);
        }
    }

    void acquireAudioFocus() {
        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Logger.debug("tryToGetAudioFocus");

        // Requests full focus on the music stream only when not already focused. A refused request
        // leaves the state unchanged.
        if (audioFocusState != AUDIO_FOCUSED) {
            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusState = AUDIO_FOCUSED;
            }
        }
    }

    public boolean isPrepared() {
        if(usesExoPlayer())
            return exoPlayer.isPreparing();
        return localPlayer.isPreparing();
    }

    public boolean isActivelyPlaying() {
        if(usesExoPlayer())
            return exoPlayer.isPlaying();
        return localPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if(usesExoPlayer())
            return exoPlayer.getCurrentPosition();
        return localPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if(usesExoPlayer())
            return exoPlayer.getDuration();
        return localPlayer.getDuration();
    }

    /**
     * Holds the wake locks while handling the error. The player stops with ERROR, and a running
     * end-of-episode sleep timer is stopped.
     */
    public void onLocalPlayerError() {
        Logger.error("Local audio player error");
        wakeLocks.acquire(context);
        try {
            setPlaybackState(StopReason.ERROR);
            if (isEndOfCurrentEpisode()) {
                AppSettings.setPendingRestore(false);
                SleepTimer.Instance.stop();
            }
            if (AppSettings.getSkipOnError()) {
                PlaylistManager.INSTANCE.loadPlaylist(currentEpisode.getUuid(),currentEpisode.getPlaylistTagUUID());
                // complete is false, so the failed episode never triggers createPlaylist.
                // ignorePlaylistMode is false, so without playlist or shuffle mode this only
                // stops.
                playNext(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wakeLocks.release(context);
        }
    }

    public boolean hasEpisode() {
        return currentEpisode != null;
    }

    public void updateInBackground() {
        (new Thread(new PrepareRunnable(PlaybackController2.this))).start();
    }

    /**
     * null until setEpisode has loaded info, and null again if the database has none for the
     * episode.
     */
    public MediaMetadataHolder getPlayerCallback() {
        return playerCallback;
    }

}
