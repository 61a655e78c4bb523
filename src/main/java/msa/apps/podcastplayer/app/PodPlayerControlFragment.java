/*
 * Shows playback controls for the current episode and keeps them in step with the player.
 * `onCreateView` inflates and binds the widgets, and `onActivityCreated` then sets the speed
 * label, the seek bar and the play-mode button and registers a sleep-timer listener, so it depends
 * on the bound views. Between `onResume` and `onPause` the fragment is registered on the default
 * `EventBus`; main-thread handlers for snapshot, position, item-info, episode-changed, speed and
 * toggle events redraw the play button, times, seek bar, sleep countdown and speed label. Button
 * clicks call the `PlaybackController2` singleton, start dialogs, or run tasks that are handed
 * this fragment. Two fields, `episode` (a `PodcastItem`) and `podcast` (an `Episode`), are shared
 * by most handlers, and each handler checks them for null before use.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cocosw.bottomsheet.BottomSheet;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.EqualizerDialog;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.app.dialog.PlaybackSpeedDialog;
import msa.apps.podcastplayer.app.dialog.TimePickerDialogV4;
import msa.apps.podcastplayer.app.dialog.ValuePickerDialog;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.app.service.SleepTimerListener;
import msa.apps.podcastplayer.app.service.SleepTimerMode;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MenuTinter;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.f.Toggle;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.settings.EndOfPlayAction;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBar;
import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.utility.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodPlayerControlFragment extends BaseToolbarFragment {

    @Bind(R.id.play_mode)
    ImageButton btnPlayMode;

    @Bind(R.id.button_playback_speed)
    Button btnPlaybackSpeed;

    @Bind(R.id.play_time)
    TextView playTime;

    @Bind(R.id.seek_bar)
    DiscreteSeekBar seekBar;

    @Bind(R.id.button_sleep_timer)
    Button btnSleepTimer;

    @Bind(R.id.button_play)
    ImageButton btnPlay;

    @Bind(R.id.button_podcast_favorite)
    ImageButton btnFavorite;

    /**
     * The loaded item. Its url, uuid, played seconds and bookmark position drive the favorite and
     * export checks, the play-time text, the stored duration and playlist syncing. While it is
     * null, those steps are skipped.
     */
    PodcastItem episode;
    /**
     * Supplies the playback speed and the pod uuid that speed events are filtered on. While it is
     * null, speed events are ignored and the speed button does nothing.
     */
    Episode podcast;

    /**
     * Set from `updatePlayButton` on every `PlaybackSnapshot`. The play click uses it to choose
     * between `seekToLastPosition` (false) and `playEpisode` (true).
     */
    private boolean isReady = false;
    /**
     * Kept so `onDestroy` removes the same instance that `registerSleepListener` added.
     */
    private SleepTimerListener sleepListener;

    /**
     * Does nothing without a current episode or its uuid. When playback is active it first asks
     * the controller for a background update, then runs `RemovePodcastRunnable` with the uuid on a
     * new thread, so that work stays off the main thread.
     */
    void prepareEpisodeAsync() {
        PlaybackController2 playCtrl = PlaybackController2.getInstance();
        Episode episode = playCtrl.getCurrentEpisode();
        if (episode == null) {
            return;
        }
        String podUUID = episode.getUuid();
        if (podUUID == null) {
            return;
        }
        if(playCtrl.isActivelyPlaying()){
            playCtrl.updateInBackground();
        }

        (new Thread(new RemovePodcastRunnable(this,podUUID))).start();
    }

    /**
     * Shows the equalizer dialog
     */
    private void showEqualizerDialog() {
        // `getActivity()` returns null when the fragment is detached; the resulting exception is
        // caught, so no dialog appears.
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            EqualizerDialog dlg = new EqualizerDialog();
            dlg.show(fm, "fragment_equalizer_dlg");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.button_podcast_favorite)
    void onPodcastFavoriteClick() {
        (new FavoriteToggleTask(this)).execute();
    }


    /**
     * The menu's favorite entry takes this route through `SubscribeTask`. The favorite button uses
     * `FavoriteToggleTask` instead.
     */
    private void toggleFavorite() {
        (new SubscribeTask(this)).execute();
    }

    /**
     * Shows dialog for changing the volume
     */
    private void showVolumeDialog() {
        AudioManager audioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        // The dialog slider works in the music stream's own steps. Its maximum is the stream
        // maximum and it starts at the current volume.
        final int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater volumeInflater = LayoutInflater.from(getActivity());
        View v = volumeInflater.inflate(R.layout.volume_dialog_content, null);
        builder.setView(v);

        SeekBar vSeek = (SeekBar) v.findViewById(R.id.volumeSeekBar);
        vSeek.setProgress(currVolume);
        vSeek.setMax(maxVolume);
        // The listener holds the same `AudioManager`, so moving the slider applies the new volume
        // to the music stream.
        vSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this,audioManager));

        // build the alert dialog
        AlertDialog alert = builder.create();
        alert.show();
    }


    @OnClick(R.id.button_play)
    void onPodcastPlayNowPlayClick() {
        try {
            PlaybackController2 playCtrl = PlaybackController2.getInstance();
            // The button stops playback whenever the player is playing or merely prepared.
            // Otherwise it starts the singleton episode, but only when it exists and
            // `canPlayOnCurrentNetwork` allows its url; when it cannot play, the click does
            // nothing.
            if (playCtrl.isActivelyPlaying() || playCtrl.isPrepared()) {
                playCtrl.setStateAsync(StopReason.STOP_REQUESTED);
            } else {
                Episode episode = Episode.getInstance();
                if(episode != null && PlaybackPreparer.canPlayOnCurrentNetwork(getContext(),episode.getPlaybackUrl())
                        ) {
                    if (!isReady) {
                        playCtrl.seekToLastPosition();
                    } else {
                        playCtrl.playEpisode(episode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button_play_forward)
    void onPodcastPlayForwardPlayClick() {
        try {
            PlaybackController2 playCtrl = PlaybackController2.getInstance();
            playCtrl.skipForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button_play_backward)
    void onPodcastPlayBackwardPlayClick() {
        try {
            PlaybackController2 playCtrl = PlaybackController2.getInstance();
            playCtrl.skipBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.button_play_next)
    void onPodcastPlayNextPlayClick() {
        try {
            final PlaybackController2 playCtrl = PlaybackController2.getInstance();

            // The stored end-of-play action chooses the outcome. `MARK_AS_COMPLETED` completes the
            // current episode, and any other value only asks for a background update.
            if (AppSettings.getOnExternalStorage() == EndOfPlayAction.MARK_AS_COMPLETED) {
                playCtrl.completeEpisode(true);
            }else{
                playCtrl.updateInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stop-all menu entry completes the episode the same way as the next button when it is set
     * to mark episodes completed.
     */
    private void stopPlayback() {
        try {
            PlaybackController2 playCtrl = PlaybackController2.getInstance();
            playCtrl.completeEpisode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows confirm message dialog
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button hands off to `DismissAndResetClickListener`; the negative one only
        // dismisses the dialog.
        builder.setMessage(R.string.export_podcast_confirmation)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DismissAndResetClickListener(this))
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DismissDialogListener10(this));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private void setupPlayModeButton() {
        FragmentActivity activity = getActivity();
        // Skips quietly when the fragment is detached or the layout has no play-mode view. The
        // listener receives the activity so it can build its menu.
        if(activity == null)
            return;
        ImageButton playModeBtn = (ImageButton)findViewById(R.id.play_mode);
        if(playModeBtn == null){
            return;
        }
        playModeBtn.setOnClickListener(new PlayModeMenuListener(this,activity));
    }

    private void refreshControls() {
        float speed = AppSettings.getPlaybackSpeed();
        // A loaded podcast's own speed overrides the global setting. With `%.1f` a speed of 1.5
        // shows as "1.5x".
        if(podcast != null) {
            speed = podcast.getPlaybackSpeed();
        }
        btnPlaybackSpeed.setText(String.format("%.1fx", speed));
        // This dereferences the bound seek bar, so it must run after `ButterKnife.bind`.
        setupSeekBar();
        setupPlayModeButton();
    }

    /**
     * With remaining time on, the shown value is duration minus position: for example i = 90 and
     * duration = 600 give 510, shown as "-" followed by the formatted 510. The long duration is
     * cast to int before subtracting. With remaining time off, i is formatted directly.
     */
    void updatePlayTime(int i, long duration) {
        int index = i;
        String timeText = "";
        if (AppSettings.getDisplayRemainingPlayTime()) {
            index = (int) duration - i;
        }
        timeText = StringUtil.formatElapsed(index);

        if (AppSettings.getDisplayRemainingPlayTime()) {
            timeText = "-" + timeText;
        }
        playTime.setText(timeText);
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_PLAYBACK_CONTROL;
    }

    /**
     * Builds the overflow sheet each time it opens, so item states reflect the current item. When
     * `episode` is null, both the favorite and export entries stay visible.
     */
    @OnClick(2131755617)
    void onPlaybackControlMoreClicked() {
        if (getActivity() == null)
            return;
        BottomSheet menu = new BottomSheet.Builder(getActivity())
                .sheet(R.menu.controller_actions_menu)
                .listener(new ConfirmClickListener2(this)).build();
        Menu m = menu.getMenu();
        MenuTinter.tintMenu(m, ThemeColors.getPrimaryColor());

        MenuItem exportMenuItem = m.findItem(R.id.imageButtonExport);
        MenuItem favoriteMenuItem = m.findItem(R.id.imageButtonFavorite);
        MenuItem imageButtonRemainingTimeMenuItem = m.findItem(R.id.imageButtonRemainingTime);
        if (episode != null) {
            // An item already in favorites hides the add-to-favorites entry.
            if (DatabaseManager.INSTANCE.podDb.isFavorite(episode.getUrl())) {
                favoriteMenuItem.setVisible(false);
                favoriteMenuItem.setEnabled(false);
            }

            // export is only offered for completely downloaded episodes
            if (DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(episode.getUuid()) != 1000) {
                exportMenuItem.setVisible(false);
                exportMenuItem.setEnabled(false);
            }
        }
        // The remaining-time entry is titled with the mode it switches to, not the current one.
        if (AppSettings.getDisplayRemainingPlayTime()) {
            imageButtonRemainingTimeMenuItem.setTitle(R.string.display_play_time);
        } else {
            imageButtonRemainingTimeMenuItem.setTitle(R.string.display_remaining_time);
        }

        menu.show();
    }



    private void openPlaylistView() {
        PlaybackController2 pctlr = PlaybackController2.getInstance();
        // Before the playlist view opens, the stored playlist tag is moved to the current
        // episode's tag, so the view lists the playlist that episode belongs to.
        if (pctlr.getCurrentEpisode() != null) {
            long currentPodcastPlaylistTagUUID = pctlr.getCurrentEpisode().getPlaylistTagUUID();
            long playlistTagUUID = AppSettings.getPlaylistTagUuid();
            if (currentPodcastPlaylistTagUUID != playlistTagUUID) {
                AppSettings.setPlaylistTagUuid(currentPodcastPlaylistTagUUID, getContext());
            }
        }

        try {
            // `showFragment` is reached through the owning activity; an exception there, such as
            // when detached, is caught and the view stays.
            getPodcastActivity().showFragment(ViewType.VIEW_PLAY_LIST);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void openPodcastView() {
        try {
            // The podcast is looked up by the item's url through `findByUuid`. If `episode` is
            // null, the exception is thrown before `showFragment` and caught, so nothing opens.
            EpisodeListFragment.setPodcast(DatabaseManager.INSTANCE.podDb.findByUuid(episode.getUrl()));
            getPodcastActivity().showFragment(ViewType.VIEW_PODCAST);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Handles the chosen sheet entry. Every branch, including `default`, returns true.
     */
    boolean onDialogChoice(int menuItemId) {
        switch (menuItemId) {
            case R.id.imageButtonStopAll:
                stopPlayback();
                break;
            case R.id.imageButtonPlaylist:
                openPlaylistView();
                break;
            case R.id.imageButtonPodcast:
                // load the podcast list
                openPodcastView();
                break;
            case com.cocosw.bottomsheet.R.id.cbs_more:
                if (episode != null) {
                    try {
                        getPodcastActivity().showEpisodeMenu(episode);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.imageButtonFavorite:
                toggleFavorite();
                break;
            case R.id.imageButtonEqualizer:
                showEqualizerDialog();
                break;
            case R.id.imageButtonVolume:
                showVolumeDialog();
                break;
            case R.id.imageButtonRemainingTime:
                // The flipped setting is stored first, so `updatePlayTime` reads the new mode. The
                // item's bookmark position serves as the duration for the redraw.
                AppSettings.setDisplayRemainingPlayTime(getContext(),(!AppSettings.getDisplayRemainingPlayTime()));
                if (episode != null) {
                    updatePlayTime(episode.getPlayedSeconds(), episode.getBookmarkPosition());
                }
                break;
            case R.id.imageButtonExport:
                showExportDialog();
                break;
            case R.id.imageButtonReset:
                showConfirmDialog();
                break;
            default:
                return true;
        }
        return true;
    }

    private void showExportDialog() {
        File extStore = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Starts at the last saved "lastExportPath" or, if none is saved, at the public podcasts
        // directory. The listener receives the same preferences so it can save a new path.
        String path = prefs.getString("lastExportPath", extStore.getAbsolutePath());

        FileBrowserDialog fbd = new FileBrowserDialog(getActivity(), path,
                new ExportPathListener3(this,prefs));

        fbd.setShowInfo(false);
        fbd.show();
        Window dlgWindow = fbd.getWindow();
        // The layout is set after `show` so the browser fills the screen.
        dlgWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * Nothing is loaded here; state arrives through the event handlers and `onResume`.
     */
    @Override
    public void loadData() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // `attachToRoot` is false because the container adds the view itself.
        View view = inflater.inflate(R.layout.pod_player_control_fragment, container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `refreshControls` uses views bound in `onCreateView`, so it must follow it. The sleep
        // listener registered here is removed in `onDestroy`.
        setToolbar(null);
        refreshControls();
        registerSleepListener();
        PlaybackService.setPlayerType(PlaybackTarget.LOCAL);
    }

    private void syncPlaylist(String episodeMediaType) {
        // Callers in this class pass an episode uuid; a null argument starts no task.
        if (episodeMediaType == null) {
            return;
        }

        LoadPodcastTask t = new LoadPodcastTask(this,episodeMediaType);
        t.execute();
    }

    void importFromFile(File fileToImport) {
        ExportTask2 task = new ExportTask2(this,fileToImport);
        task.execute();
    }

    /**
     * Negative counts and an unbound button are ignored. The text is the formatted count with a
     * leading space.
     */
    void updateSleepTimer(long seconds){
        if (btnSleepTimer == null || seconds < 0) {
            return;
        }
        String text = StringUtil.formatElapsed(seconds);
        btnSleepTimer.setText(" " + text);
    }

    /**
     * Builds an item-info event from the item and feeds it straight to this fragment's own
     * handler, not through the bus, so the seek bar and times update at once.
     */
    private void postMediaItemInfo(PodcastItem item){
        if(item == null){
            return;
        }
        MediaItemInfo info = new MediaItemInfo(item.getUrl(), item.getUuid(), item.getSizeBytes(), item.getPlayedSeconds(), item.getBookmarkPosition());
        onEventMainThread(info);
    }

    /**
     * Same as `refreshEpisodeStatus`: both pass the episode uuid to `loadPodcastUrl`. A null
     * episode throws here, and callers catch it.
     */
    private void loadEpisodeStatus(final Episode episode) {
        String url = episode.getUuid();
        loadPodcastUrl(url);
    }

    /**
     * A null uuid starts nothing. Otherwise `FavoriteStatusTask` loads the status for that uuid.
     */
    private void loadPodcastUrl(String url) {
        if (url == null) {
            return;
        }
        (new FavoriteStatusTask(this, url)).execute();
    }



    /**
     * Saves the mode in two places: as an int under "playMode" in the inherited preferences, and
     * in `AppSettings`. It then picks the icon, and any mode other than playlist, repeat or
     * shuffle gets the plain shuffle icon.
     */
    void applyPlayMode(RepeatMode mode) {
        SharedPreferences.Editor prefsEdit = preferences.edit();
        prefsEdit.putInt("playMode", mode.getValue());
        prefsEdit.apply();
        AppSettings.setPlayMode(mode);
        if (mode == RepeatMode.PLAYLIST) {
            btnPlayMode.setImageResource(R.drawable.ic_action_img_playlist);
        } else if (mode == RepeatMode.REPEAT) {
            btnPlayMode.setImageResource(R.drawable.ic_repeat_image);
        } else if (mode == RepeatMode.SHUFFLE) {
            btnPlayMode.setImageResource(R.drawable.ic_shuffle_selected);
        } else {
            btnPlayMode.setImageResource(R.drawable.ic_shuffle_normal);
        }
    }

    /**
     * Pushes the controller's current state through this fragment's own handlers. `&&` binds
     * tighter than `||`, so the state is IDLE when nothing is playing or paused, or when there is
     * no episode. For example, playing false, paused true and an episode present give PAUSED
     * followed by a position event carrying the duration. It always returns true.
     */
    private boolean refreshPlaybackState() {
        try {
            PlaybackController2 pCtrl = PlaybackController2.getInstance();
            boolean playing = pCtrl.isActivelyPlaying();
            boolean paused = pCtrl.hasPauseFlags();

            if(!playing && !paused || !pCtrl.hasEpisode())
                onEventMainThread(new PlaybackSnapshot(PlaybackState.IDLE, pCtrl.getCurrentEpisode()));
            else {
                if (playing)
                    onEventMainThread(new PlaybackSnapshot(PlaybackState.PLAYING, pCtrl.getCurrentEpisode()));
                else
                    onEventMainThread(new PlaybackSnapshot(PlaybackState.PAUSED, pCtrl.getCurrentEpisode()));

                int duration = pCtrl.getDuration();
                onEventMainThread(new MediaPosition(duration));
            }

            // Independently of the snapshot, the singleton episode's uuid triggers a playlist sync
            // and a favorite-status load.
            Episode episode = Episode.getInstance();
            if (episode != null) {
                syncPlaylist(episode.getUuid());
                loadPodcastUrl(episode.getUuid());
            }
            this.postMediaItemInfo(this.episode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    @OnClick(R.id.btn_car_mode)
    void onCarModeClick() {
        Intent i = new Intent(getActivity(), CarModeActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.button_playback_speed)
    void onPlaybackSpeedClick(View v) {
        // Without a loaded podcast the click is ignored. The dialog starts at that podcast's speed
        // and is told whether its media player is supported.
        if (podcast == null) {
            return;
        }
        try {
            PlaybackSpeedDialog dlg = new PlaybackSpeedDialog();
            dlg.setCallback(new PlaybackSpeedListener(this));
            dlg.show(getActivity(), podcast.getPlaybackSpeed(), podcast.isMediaPlayerSupported());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Callers in this class pass the item's uuid. With a podcast, the label shows its speed only
     * when its media player is supported, and 1.0 otherwise. Without one, it shows the global
     * speed when `shouldUseExoPlayer` accepts the argument, and 1.0 otherwise.
     */
    void updateSpeedLabel(String mediaType) {
        float speed = 1.0f;
        if (podcast != null) {
            if (podcast.isMediaPlayerSupported()) {
                speed = podcast.getPlaybackSpeed();
            }
        } else if (PlaybackPreparer.shouldUseExoPlayer(mediaType)) {
            speed = AppSettings.getPlaybackSpeed();
        }
        btnPlaybackSpeed.setText(String.format("%.1fx", speed));
    }


    @OnClick(R.id.button_sleep_timer)
    void onPodcastPlaySleepModeClick() {
        BottomSheet menu = new BottomSheet.Builder(getActivity()).sheet(R.menu.podplayer_sleep_mode_menu)
                .title(R.string.sleep_mode_timer)
                .listener(new SleepTimerOptionsListener(this)).build();
        Menu m = menu.getMenu();
        MenuTinter.tintMenu(m, ThemeColors.getPrimaryColor());
        MenuItem mi = m.findItem(R.id.menu_sleep_timer_minutes);
        // The minutes entry shows the currently stored sleep duration in its title.
        String title = String.format(getString(R.string.set_sleep_duration), AppSettings.getSleepModeTimer());
        mi.setTitle(title);
        menu.show();
    }

    void startSleepTimer() {
        AppSettings.setPendingRestore(true);
        // The stored minutes are converted to milliseconds: 30 gives 30 * 60 * 1000 = 1,800,000.
        // The pending-restore flag is set before the timer starts.
        SleepTimer.Instance.start(SleepTimerMode.Normal, AppSettings.getSleepModeTimer() * 60 * 1000);
    }

    void sleepAtEpisodeEnd() {
        int totalSeconds = 0;
        PlaybackController2 playCtrl = PlaybackController2.getInstance();
        // When idle, the remaining time comes from the database, using the item's uuid or else the
        // controller's episode uuid. For example, a duration of 1800 minus 600 played gives 1200.
        // When playing or paused, it is the controller's duration minus its position. If idle with
        // no item, the timer starts at 0.
        if (!playCtrl.isActivelyPlaying() && !playCtrl.hasPauseFlags()) {
            if (episode != null) {
                String episodeUuid = episode.getUuid();
                if (episodeUuid == null && playCtrl.getCurrentEpisode() != null) {
                    episodeUuid = playCtrl.getCurrentEpisode().getUuid();
                }

                long duration = DatabaseManager.INSTANCE.episodeDb.getDurationInSeconds(episodeUuid);

                int play = DatabaseManager.INSTANCE.episodeDb.getPlayedTime(episodeUuid);

                totalSeconds = (int) duration - play;
            }
        } else {
            totalSeconds = playCtrl.getDuration() - playCtrl.getCurrentPosition();
        }
        AppSettings.setPendingRestore(true);
        SleepTimer.Instance.start(SleepTimerMode.End_Current_Episode, totalSeconds);
        updateSleepTimer(totalSeconds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Removes the listener added in `registerSleepListener` so the timer stops calling
            // into a destroyed fragment.
            SleepTimer.Instance.removeListener(sleepListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerSleepListener() {
        sleepListener = new SleepTimerCallback(this);
        try {
            SleepTimer.Instance.addListener(sleepListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showSleepDurationDialog() {
        final FragmentManager fm = getFragmentManager();
        ValuePickerDialog vpd = new ValuePickerDialog();
        // The picker opens on the stored sleep duration, and `SleepTimerDialogListener` receives
        // the chosen value.
        int selection = AppSettings.getSleepModeTimer();

        vpd.setDialogTitle(getString(R.string.sleep_mode_timer));
        vpd.setValue(selection);
        vpd.setMessage(getString(R.string.sleep_dialog_message));
        vpd.setListener(new SleepTimerDialogListener(this));
        vpd.show(fm, "fragment_dlg");
    }

    @OnClick(R.id.play_time)
    void onPlayedTimeClick() {
        final FragmentManager fm = getFragmentManager();
        TimePickerDialogV4 vpd = new TimePickerDialogV4();
        vpd.setTitle2(getString(R.string.select_seek_time));
        // The picker starts from 0 seconds, and `ProgressSeekListener` handles the chosen time.
        vpd.setTotalSeconds(0);
        vpd.setCallback(new ProgressSeekListener(this));
        vpd.show(fm, "fragment_dlg");
    }

    private void setupSeekBar() {
        // The bar runs from 0 to 99. Its listener and value formatter both hold this fragment to
        // map progress onto the episode.
        seekBar.setMax(99);
        seekBar.setIsInScrollingContainer(false);
        seekBar.setOnProgressChangeListener(
                new PlayerSeekBarListener(this));
        seekBar.setNumericTransformer(new ProgressTextFormatter(this));
    }

    long getCurrentDuration() {
        PlaybackController2 playCtrl = PlaybackController2.getInstance();
        long duration = playCtrl.getDuration();

        // A controller duration of zero or less falls back to the database. The lookup key is the
        // item's uuid, then the controller episode's uuid, and may still be null.
        if (duration <= 0) {
            String dataSrc = null;
            if (episode != null) {
                dataSrc = episode.getUuid();
            }

            if (dataSrc == null && playCtrl.getCurrentEpisode() != null) {
                dataSrc = playCtrl.getCurrentEpisode().getUuid();
            }

            duration = DatabaseManager.INSTANCE.episodeDb.getDurationInSeconds(dataSrc);
        }
        return duration;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is limited to the visible span: events arriving while paused are not
        // handled here, apart from sticky ones redelivered on the next `register`.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // `register` delivers the latest sticky snapshot, speed and toggle events immediately.
        // `refreshPlaybackState` then pushes the controller's live state over them.
        EventBus.getDefault().register(this);
        try {
            refreshPlaybackState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaybackSnapshot ps) {
        if (ps == null) {
            return;
        }
        PlaybackState playbackState = ps.getState();

        // play button
        try {
            // The button is looked up again on every snapshot rather than relying on the bound
            // field.
            btnPlay = (ImageButton) findViewById(R.id.button_play);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Episode episode = ps.getEpisode();
        if (episode == null) {
            episode = PlaybackController2.getInstance().getCurrentEpisode();
        }
        try {
            // `updatePlayButton` redraws the button and also yields `isReady`.
            isReady = playbackState.updatePlayButton(null, btnPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (playbackState != PlaybackState.COMPLETED) {
                if (playbackState == PlaybackState.PLAYNEXT) {
                    // PLAYNEXT and PREPARING both reload the favorite status; COMPLETED and other
                    // states skip it. A null episode throws and is caught.
                    refreshEpisodeStatus(episode);
                } else if (playbackState == PlaybackState.PREPARING) {
                    loadEpisodeStatus(episode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sync when preparing, when no item is loaded, or when the snapshot episode's uuid
        // differs, ignoring case, from the loaded item's uuid.
        boolean syncPlaylist = playbackState == PlaybackState.PREPARING;
        // For example, a loaded uuid "abc" and a snapshot uuid "ABC" match, so no sync happens
        // unless the state is PREPARING.
        syncPlaylist = syncPlaylist
                || (this.episode == null || (episode != null
                && episode.getUuid() != null && !episode.getUuid().equalsIgnoreCase(this.episode.getUuid())));
        if (syncPlaylist && episode != null) {
            try {
                syncPlaylist(episode.getUuid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshEpisodeStatus(final Episode episode) {
        String url = episode.getUuid();
        loadPodcastUrl(url);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaPosition event) {
        if (event == null) {
            return;
        }
        // "--" remains when neither a positive duration nor a non-negative bookmark exists.
        String formattedElapsed = "--";
        if (event.getDuration() > 0) {
            formattedElapsed = StringUtil.formatElapsed(event.getDuration());

            // store the duration for the episode
            if (episode != null && episode.getBookmarkPosition() <= 0) {
                episode.setBookmarkPosition(event.getDuration());
                DatabaseManager.INSTANCE.episodeDb.updateDuration(episode.getUuid(), episode.getLinkUrl(),
                        episode.getBookmarkPosition());
            }
        } else if (episode != null && episode.getBookmarkPosition() >= 0) {
            formattedElapsed = StringUtil.formatElapsed(episode.getBookmarkPosition());
        }
       try{
           TextView positionText = (TextView) findViewById(R.id.positionTextView);
           if(positionText == null){
               return;
           }
           positionText.setText(formattedElapsed);
       }catch(Exception ex){
           ex.printStackTrace();
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo event) {
       if(event != null){
           String formattedElapsed = StringUtil.formatElapsed(event.getIndex());
           try {
               if (seekBar != null) {
                   // The progress comes from `getKind`, on the 0 to 99 scale set in
                   // `setupSeekBar`.
                   seekBar.setProgress(event.getKind());
               }
               if (playTime != null) {
                   playTime.setText(formattedElapsed);
               }
               // This overwrites the elapsed text just set, applying the remaining-time mode.
               this.updatePlayTime(event.getIndex(), event.getDurationMs());
           }catch (Exception ex){
               ex.printStackTrace();
           }

           try {
               // The countdown follows playback only for a running end-of-episode timer. It equals
               // the controller duration minus the event index, and negative results are skipped.
               boolean running = SleepTimer.Instance.getMode() ==
                       SleepTimerMode.End_Current_Episode && SleepTimer.Instance.isRunning();
               if (!running) {
                   return;
               }
               int remaining = PlaybackController2.getInstance().getDuration()
                       - event.getIndex();
               if (remaining < 0) {
                   return;
               }

               updateSleepTimer(remaining);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeChangedEvent event) {
        if (event == null) {
            return;
        }
        // Events whose source equals this view's navigation target string are skipped; any other
        // source reloads the favorite status.
        if(event.getSource().equals(getNavigationTarget().toString()))
            return;
        try {
            loadPodcastUrl(event.getEpisodeUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes player speed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlaybackProgress event) {
        if (event == null || podcast == null) {
            return;
        }
        // Global changes always apply; others apply only when their pod uuid equals the loaded
        // podcast's. The new speed is stored on the podcast before the label is redrawn.
        if (!event.isGlobal() && !event.getPodUuid().equals(podcast.getPodUUID())) {
            return;
        }
        podcast.setPlaybackSpeed(event.getSpeed());
        this.updateSpeedLabel(episode != null ? episode.getUuid() : null);
    }


    /**
     * Updates the playback speed label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Toggle event) {
        if (event == null || podcast == null) {
            return;
        }
        // Uses the same filter as the speed event but only redraws the label from the current
        // state.
        if (!event.isGlobal() && !event.getPodUuid().equals(podcast.getPodUUID())) {
            return;
        }
        this.updateSpeedLabel(episode != null ? episode.getUuid() : null);
    }
}
