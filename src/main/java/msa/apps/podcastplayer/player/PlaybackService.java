/*
 * Runs the media browser service behind playback. It owns a MediaSessionCompat whose state and
 * metadata mirror the shared PlaybackController2 singleton, keeps a foreground notification while
 * playing locally, and answers browse requests from a MediaBrowserTree. onStartCommand maps the
 * "podcastrepublic.playback.action.*" intents to handlers that act on the controller and return
 * whether the notification should be rebuilt. EventBus events and the headset, Bluetooth and car
 * receivers registered in onCreate feed the same paths. onCreate must run first, because it
 * creates the session, notification helper and wake locks the handlers use, and onDestroy undoes
 * each registration.
 */
package msa.apps.podcastplayer.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.WearService;
import msa.apps.podcastplayer.app.service.VolumeObserver;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.player.events.ExtendedMediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaMarker;
import msa.apps.podcastplayer.player.events.MediaSessionStub;
import msa.apps.podcastplayer.player.events.PlaybackStateEvent;
import msa.apps.podcastplayer.player.browser.MediaExtras;
import msa.apps.podcastplayer.player.browser.MediaSessionExtras;
import msa.apps.podcastplayer.player.settings.EndOfPlayAction;
import msa.apps.podcastplayer.player.settings.InterruptAction;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.StopReason;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.sync.SyncScheduler;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackService extends MediaBrowserServiceCompat {

    /**
     * The same id is used on every startForeground call, so later calls replace the single
     * notification.
     */
    private static final int NOTIFICATION_ID = 121212;

    /**
     * Set in onCreate and cleared in onDestroy; pullBluetoothReconnected polls it, so its loop
     * ends once the service is gone.
     */
    private static boolean running = false;

    public static long lastStartTime = 0;


    /**
     * Holds the last HD cover; updateMediaArtwork compares its url field with the episode uuid. It
     * is cleared on a cache miss and in onDestroy.
     */
    final ArtworkCache artworkCache = new ArtworkCache(this);
    @Nullable
    private MediaSessionCompat mediaSession;

    /**
     * Throttle state for updateNotification, kept static so it outlives a single service instance.
     */
    private static long lastUpdateTime;
    private static int lastTrackId = -1;

    msa.apps.podcastplayer.utility.WakeLockHolder wakeLocks;

    /**
     * Refreshed at the start of each onStartCommand from the controller, falling back to
     * Episode.getInstance; play, updateForeground and postPlaybackEvent read it.
     */
    private Episode currentEpisode;

    boolean pendingFlag;

    @Nullable
    private msa.apps.podcastplayer.player.browser.MediaBrowserTree playbackHelper;

    private msa.apps.podcastplayer.player.browser.MediaSessionHelper mediaHelper;

    NotificationHelper notificationManager;

    private BroadcastReceiver carStatusReceiver;

    private static boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private BroadcastReceiver headsetReceiver = new PlaybackService$HeadsetConnectionReceiver(this);

    /**
     * Only LOCAL lets updateForeground call startForeground; any other target keeps the service
     * out of the foreground.
     */
    private static PlaybackTarget playerType = PlaybackTarget.LOCAL;

    private VolumeObserver settingsObserver;

    /**
     * Written by PlaybackService$HeadsetConnectionReceiver; it stays true from a wired unplug
     * pause until the replug that resumes it.
     */
    boolean pausedByHeadset = false;

    /**
     * Refreshed from AudioManager at the end of each onStartCommand, and forced to false on a
     * MediaMarker event.
     */
    private static boolean bluetoothA2dpOn;

    private BroadcastReceiver bluetoothReceiver = new BluetoothReceiver(this);

    /**
     * Set by handleBluetoothDisconnect and cleared when a reconnect, seen by
     * pullBluetoothReconnected or the headset receiver, lifts the pause.
     */
    boolean pausedByBluetooth = false;


    /**
     * Returns the uuid of the first unplayed episode matching the text (the query is limited to
     * one result), or null when the lookup returns null or nothing.
     */
    private String findTitleForSearch(@NonNull final String searchText) {
        msa.apps.podcastplayer.utility.Logger.debug("search title " + searchText);
        List<String> matches = msa.apps.podcastplayer.database.DatabaseManager.INSTANCE.episodeDb
                .searchEpisodeUuids(searchText, EpisodeFilter.Unplayed, 1);
        if (matches != null && !matches.isEmpty()) {
            return matches.get(0);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private void postPlaybackEvent(int state, @Nullable Bitmap cover, boolean fromService) {
        // The event is posted as sticky, so a subscriber that registers later still receives the
        // last state. Below API 20, or with no current episode, nothing is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH || currentEpisode == null)
            return;

        EventBus.getDefault().postSticky(new PlaybackStateEvent(currentEpisode.getTitle(),
                currentEpisode.getProvider(), state, cover, fromService));
    }

    /**
     * Search order: with shuffle set, a random playlist entry is picked. Otherwise the podcast
     * title hint is tried, then the podcast name, then the search query. If forceSearch is set or
     * nothing matched, the raw query is tried as an episode search and then as a podcast title.
     * Example: query "news" with no hints plays the first unplayed episode matching "news", or
     * else the first unplayed episode of a podcast titled "news".
     */
    void playFromSearch(@NonNull final String query, final Bundle extras) {
        String id = null;
        PlaybackController2 controller = PlaybackController2.getInstance();
        PlaybackParams2 params = new PlaybackParams2(query, extras);

        msa.apps.podcastplayer.utility.Logger.debug("params " + params.toString());

        if (params.shuffle) {
            id = pickRandomEpisode();
        } else {
            if (params.hasPodcastTitle) {
                id = findEpisodeByPodcast(params.podcastTitle);
            } else if (params.hasPodcastName) {
                id = findEpisodeByPodcast(params.podcastName);
            } else if (params.hasSearchQuery) {
                id = findTitleForSearch(params.searchQuery);
            }
            if (params.forceSearch || id == null) {
                id = findTitleForSearch(query);
                if (id == null)
                    id = findEpisodeByPodcast(query);
            }
        }

        // With no match, the episode from Episode.getInstance is played; if there is none, any
        // active playback is stopped.
        if (id != null) {
            controller.playEpisodeAsync(id);
        } else {
            Episode episode = Episode.getInstance();
            if (episode != null) {
                controller.playEpisode(episode);
            } else if (controller.isActivelyPlaying()) {
                controller.setStateAsync(StopReason.STOP_REQUESTED);
            }
        }
    }

    //notify notification manager which track id is playing
    private void updateNotification(@Nullable final MediaItemInfo info) {
        try {
            // Only a notification that is already shown gets updated; creating it is left to
            // updateForeground.
            if (info == null || !notificationManager.isNotificationShown()) {
                return;
            }
            boolean activelyPlaying = PlaybackController2.getInstance().isActivelyPlaying();

            long currentTime = System.currentTimeMillis();

            // While playing, at most one update goes out per second. Example: last update at
            // 10,000 ms and now 10,400 ms returns here. A paused player skips this check.
            if ((currentTime - lastUpdateTime) < 1000 && activelyPlaying)
                return;

            // Repeats of the same kind value are skipped; the time stamp is recorded only when an
            // update actually goes out.
            if (info.getKind() == lastTrackId) {
                return;
            }
            lastTrackId = info.getKind();

            lastUpdateTime = currentTime;

            notificationManager.updateProgress(currentEpisode, lastTrackId, activelyPlaying);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the session metadata from the holder and posts a playing-state event carrying the
     * cover. The cover is added to the metadata only when the lock-screen widget setting is on.
     * Returns early if no session exists yet.
     */
    void updateMetadata(@NonNull MediaMetadataHolder meta, Bitmap cover) {

        if (mediaSession == null)
            return;

        final android.support.v4.media.MediaMetadataCompat.Builder builder = new android.support.v4.media.MediaMetadataCompat.Builder()
                .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST, meta.getPodcastTitle())
                .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM, meta.getNetwork())
                .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE, meta.getEpisodeTitle())
                .putLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION, meta.getDuration());

        if (AppSettings.getShowLockscreenWidget()) {
            builder.putBitmap(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover);
        }
        mediaSession.setMetadata(builder.build());
        postPlaybackEvent(PlaybackStateCompat.STATE_PLAYING, cover, true);
    }

    public static void setPlayerType(PlaybackTarget type) {
        playerType = type;
    }

    /**
     * Clears both icons so art from a previous episode is dropped before the loads finish. It then
     * loads the compact and the large artwork for the current episode, which reach the
     * notification through the two callbacks.
     */
    private void loadArtwork(PlaybackController2 controller) {
        notificationManager.setSmallIcon(null);
        notificationManager.setLargeIcon(null);

        ImageLoaderBuilder.create(getApplicationContext())
                .setPlaceholder(ArtworkSize.NotificationCompactArtwork.getResId())
                .setHeight(ArtworkSize.NotificationCompactArtwork.getSize())
                .setWidth(ArtworkSize.NotificationCompactArtwork.getSize())
                .setCallback(new NotificationIconCallback(this))
                .setUrl(controller.getCurrentEpisode().getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork()))
                .build()
                .load(null);


        ImageLoaderBuilder.create(getApplicationContext())
                .setPlaceholder(ArtworkSize.NotificationLargeArtwork.getResId())
                .setHeight(ArtworkSize.NotificationLargeArtwork.getSize())
                .setWidth(ArtworkSize.NotificationLargeArtwork.getSize())
                .setCallback(new NotificationBigIconCallback(this))
                .setUrl(controller.getCurrentEpisode().getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork()))
                .build()
                .load(null);
    }

    @TargetApi(20)
    private void toggleWearService(final boolean status) {
        // Below API 20 the wear service is neither started nor stopped.
        if (20 > Build.VERSION.SDK_INT){
            return;
        }
        Intent intent = new Intent(getApplicationContext(), WearService.class);
        if (status) {
            this.startService(intent);
        } else {
            this.stopService(intent);
        }
    }

    /**
     * Looks up the podcast by title, then asks for one unplayed episode under its display name;
     * returns null if either lookup finds nothing.
     */
    private String findEpisodeByPodcast(@NonNull final String podcastTitle) {
        msa.apps.podcastplayer.utility.Logger.debug("search podcastTitle " + podcastTitle);
        Podcast podcast = msa.apps.podcastplayer.database.DatabaseManager.INSTANCE.podDb.findByTitle(podcastTitle);
        if (podcast != null) {
            List<String> episodes = msa.apps.podcastplayer.database.DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids(podcast.getDisplayName(), EpisodeFilter.Unplayed, 1);
            if (episodes != null && !episodes.isEmpty()) {
                return episodes.get(0);
            }
        }
        return null;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Stops playback, clears the pending restore and the sleep timer, and reports STOPPED. It
     * returns false, so onStartCommand skips the foreground refresh. A failing controller call is
     * only logged, and the stopped state is still reported.
     */
    boolean stopPlayback(final PlaybackController2 controller) {
        try {
            controller.setStateAsync(StopReason.STOP_REQUESTED);
            AppSettings.setPendingRestore(false);
            SleepTimer.Instance.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.sync(this.getApplicationContext());
        }
        return false;
    }

    public static boolean isBluetoothA2dpOn2() {
        return bluetoothA2dpOn;
    }

    /**
     * Pauses with the user reason. Neither the headset receiver nor pullBluetoothReconnected
     * removes this reason, so a reconnect does not resume it. Returns true so the notification is
     * rebuilt as paused.
     */
    final boolean pauseByUser(final PlaybackController2 controller) {
        try {
            controller.requestPause(
                    PauseReason.PAUSED_BY_USER);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.sync(this.getApplicationContext());
        }
        return true;
    }


    public static PlaybackTarget getPlayerType() {
        return playerType;
    }

    /**
     * Returns false when the skip succeeded and true only when it threw, so onStartCommand
     * rebuilds the notification only after a failure; rewind follows the same rule.
     */
    final boolean skipForward(final PlaybackController2 controller) {
        try {
            controller.skipForward();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void initMediaSession() {
        // From Lollipop the session is created without a receiver component; older versions are
        // given the MediaButtonReceiver component for media button intents.
        if (isLollipopOrLater) {
            mediaSession = new MediaSessionCompat(this, "PlaybackService");
        } else {
            ComponentName mbrName = new ComponentName(this,
                    MediaButtonReceiver.class);

            mediaSession = new MediaSessionCompat(this, "PlaybackService",
                    mbrName, null);
        }
        // The token lets browser clients reach this session, and the session is activated so
        // controllers can see it.
        setSessionToken(mediaSession.getSessionToken());
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }

        mediaSession.setCallback(new MediaSessionCallback(this));

        // Requests media button and transport control callbacks, which MediaSessionCallback
        // handles.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Bundle extras = new Bundle();
        MediaExtras.putBrowseOptions(extras, false, true, true);
        MediaSessionExtras.putSessionFlags(extras, true, true);
        MediaSessionExtras.putSessionFlag(extras, true);
        mediaSession.setExtras(extras);
    }

    final boolean rewind(final PlaybackController2 controller) {
        try {
            controller.skipBack();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds the playback playlist around the current episode (or a null id), shuffles it and
     * returns the first uuid; returns null for a null or empty list.
     */
    private String pickRandomEpisode() {
        Episode episode = Episode.getInstance();
        String id = null;
        if (episode != null) {
            id = episode.getUuid();
        }

        List<TimedItem> episodes = PlaylistManager.INSTANCE.getPlaylistForPlayback(id, 0L);
        if (episodes != null && !episodes.isEmpty()) {
            Collections.shuffle(episodes);
            return episodes.get(0).getUuid();
        }
        return null;
    }

    /**
     * Holds the wake lock for the duration and releases it in finally. MARK_AS_COMPLETED completes
     * the episode; any other setting only triggers a background update. Returns false on success
     * and true after an exception.
     */
    final boolean playNext(final PlaybackController2 controller) {
        wakeLocks.acquire(getApplicationContext());
        try {
            try {
                if (AppSettings.getOnExternalStorage() == EndOfPlayAction.MARK_AS_COMPLETED)
                    controller.completeEpisode(true);
                else
                    controller.updateInBackground();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            wakeLocks.release(getApplicationContext());
        }
        return true;
    }

    private void registerCarReceiver() {
        // Listens for the car media status broadcast; ConnectionReceiver handles it until
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        carStatusReceiver = new ConnectionReceiver(this);
        registerReceiver(carStatusReceiver, filter);
    }

    /**
     * Makes sure the session is active, then plays under the wake lock. Returns false, after
     * stopSelf, when the episode has no uuid or its URL may not be played on the current network.
     * Otherwise it returns true, including when an exception is caught. If pause flags are still
     * set, it resumes from the last position instead of starting the episode again.
     */
    final boolean play(final PlaybackController2 controller) {
        wakeLocks.acquire(getApplicationContext());
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
        try {
            try {

                if (currentEpisode.getUuid() == null) {
                    stopSelf();
                    return false;
                }

                if (!PlaybackPreparer.canPlayOnCurrentNetwork(this.getApplicationContext(), currentEpisode.getPlaybackUrl())) {
                    stopSelf();
                    return false;
                }

                if (controller.hasPauseFlags()) {
                    controller.seekToLastPosition();
                } else {
                    controller.playEpisode(currentEpisode);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            wakeLocks.release(getApplicationContext());
        }
        return true;
    }

    private void unregisterCarReceiver() {
        unregisterReceiver(carStatusReceiver);
    }

    /**
     * Reads the controller's playing and prepared state, both false for a null controller; if
     * reading throws, nothing is updated. When playing it publishes PLAYING plus artwork,
     * otherwise PAUSED, and then builds the notification.
     */
    final void updateForeground(PlaybackController2 controller) {
        boolean playing = false;
        boolean prepared = false;
        try {
            if (controller != null) {
                playing = controller.isActivelyPlaying();
                prepared = controller.isPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            if (playing) {
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                updateMediaArtwork();
            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            }
            Notification notification = notificationManager.createNotification(currentEpisode, playing, prepared);

            // For a non-local target the notification is built but the service is not moved to the
            // foreground.
            if (PlaybackTarget.LOCAL != getPlayerType()) return;

            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs ServiceInitRunnable on a new plain thread, off the caller's thread.
     */
    final void startBackgroundThread() {
        new Thread(new ServiceInitRunnable(this)).start();
    }

    /**
     * Applies the headset setting to a Bluetooth drop. Pause records pausedByBluetooth for a later
     * resume. Stop returns false, so no foreground refresh follows. Any other setting leaves
     * playback running. The snackbar is posted in every case.
     */
    private boolean handleBluetoothDisconnect(PlaybackController2 controller) {
        boolean ok = true;
        if (AppSettings.getHeadsetAction() == InterruptAction.Pause) {
            controller.requestPause(PauseReason.PAUSED_BY_BLUETOOTH_HEADSET_DISCONNECTION);
            msa.apps.podcastplayer.utility.Logger.verbose("Bluetooth disconnected");
            pausedByBluetooth = true;
        } else if (AppSettings.getHeadsetAction() == InterruptAction.Stop) {
            controller.setStateAsync(StopReason.STOP_REQUESTED);
            ok = false;
        }
        SnackbarHelper.postMessageEvent(getString(R.string.headset_disconnected), -1, MessageType.Info);
        return ok;
    }

    final void updateBluetoothState() {
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        bluetoothA2dpOn = mAudioManager.isBluetoothA2dpOn();
    }

    /**
     * Blocks the calling thread, polling A2DP once a second while the service runs and playback is
     * idle. On reconnect it removes the Bluetooth and noisy pauses, resumes if no reason remains,
     * and clears pausedByBluetooth. It gives up after 361 slept seconds (about six minutes); an
     * interrupted sleep is not counted.
     */
    final void pullBluetoothReconnected(PlaybackController2 controller) {
        AudioManager mAudioManager = null;
        int count = 0;
        while (PlaybackService.isRunning() && controller != null && !controller.isActivelyPlaying()) {
            mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager.isBluetoothA2dpOn()) {
                try {
                    // Only a pause this service recorded for Bluetooth is lifted; user pauses stay
                    // in place.
                    if (controller.hasPauseFlags() && pausedByBluetooth) {
                        controller.removePauseFlag(PauseReason.PAUSED_BY_BLUETOOTH_HEADSET_DISCONNECTION);
                        controller.removePauseFlag(PauseReason.PAUSED_AUDIO_BECOMING_NOISY);
                        if (!controller.hasPauseFlags()) {
                            controller.seekToLastPosition();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pausedByBluetooth = false;
                break;
            }
            try {
                Thread.sleep(1000);
                msa.apps.podcastplayer.utility.Logger.verbose("pullBluetoothReconnected keep pulling count " + count);
                ++count;
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (count > 360) {
                break;
            }
        }
    }

    /**
     * Publishes metadata with an HD cover. A cached bitmap is reused only when it belongs to this
     * episode's uuid and already has the HD height. Otherwise the cache is cleared and the image
     * is loaded again, with ArtworkLoadCallback receiving the result. Without a session, episode,
     * uuid or metadata holder, nothing is published.
     */
    private void updateMediaArtwork() {
        if (mediaSession == null)
            return;

        PlaybackController2 controller = PlaybackController2.getInstance();
        if (controller.getCurrentEpisode() == null)
            return;

        final String id = controller.getCurrentEpisode().getUuid();

        if (id == null)
            return;

        MediaMetadataHolder meta = controller.getPlayerCallback();
        if (meta == null)
            return;

        Bitmap icon = id.equalsIgnoreCase(artworkCache.url) ? artworkCache.artwork : null;

        final int w = ArtworkSize.HDArtwork.getSize();

        if (icon != null && icon.getHeight() == w) {
            // If publishing with the cached cover throws, control falls through to a fresh load.
            try {
                updateMetadata(meta, icon);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // cached artwork missing, stale or unusable: load it again
        artworkCache.clear();
        final String url = controller.getCurrentEpisode().getPreferredImageUrl(AppSettings.getDisplayEpisodeArtwork());
        // without artwork the loader never calls back: the metadata is set here, without a cover
        if (StringUtil.isNullOrEmpty(url)) {
            updateMetadata(meta, null);
            return;
        }
        ImageLoaderBuilder.create(getApplicationContext())
                .setPlaceholder(R.drawable.default_artwork)
                .setHeight(w)
                .setWidth(w)
                .setCallback(new ArtworkLoadCallback(this, id, meta))
                .setUrl(url)
                .build()
                .load(null);

    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                 int clientUid,
                                 Bundle rootHints) {
        msa.apps.podcastplayer.utility.Logger.debug("OnGetRoot: clientPackageName=" + clientPackageName +
                "; clientUid=" + clientUid + " ; rootHints=" + rootHints);
        // To ensure you are not allowing any arbitrary app to browse your app's contents, you
        // need to check the origin:
        if (!mediaHelper.isTrusted(this, clientPackageName, clientUid)) {
            // If the request comes from an untrusted package, return null. No further calls will
            // be made to other media browsing methods.
            msa.apps.podcastplayer.utility.Logger.warn("OnGetRoot: IGNORING request from untrusted package "
                    + clientPackageName);
            return null;
        }
        // Verify if the client is compatible with this browser service.
        if (MediaExtras.isSupportedClient(clientPackageName)) {
        }
        MediaSessionExtras.isSupportedPackage(clientPackageName);
        return new BrowserRoot("__ROOT__", null);
    }


    /**
     * Publishes a state with the controller's position and speed. With no controller, the position
     * stays PLAYBACK_POSITION_UNKNOWN and the speed 1.0; a failing position read also keeps
     * UNKNOWN.
     */
    public void updatePlaybackState(int status) {

        PlaybackController2 controller = PlaybackController2.getInstance();
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        float volume = 1.0f;
        if (controller != null) {
            try {
                position = controller.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The variable named volume carries the playback speed and becomes the state's rate,
            // for example 1.5 at one-and-a-half speed.
            volume = controller.getPlaybackSpeed();
        }

        // stop-less action set: play, pause, rewind, skip previous/next, fast forward and play/pause
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(638L)
                .setState(status, position, volume, SystemClock.elapsedRealtime());

        // The event below is posted even if setting the session state fails.
        try {
            if (mediaSession != null) {
                mediaSession.setPlaybackState(stateBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int builderState;
        // Only stopped, paused, playing and connecting pass through unchanged; any other state,
        // for example buffering, is posted as STOPPED.
        switch (status) {
            case PlaybackStateCompat.STATE_STOPPED:
                builderState = PlaybackStateCompat.STATE_STOPPED;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                builderState = PlaybackStateCompat.STATE_PAUSED;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                builderState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                builderState = PlaybackStateCompat.STATE_CONNECTING;
                break;
            default:
                builderState = PlaybackStateCompat.STATE_STOPPED;
                break;
        }
        postPlaybackEvent(builderState, null, false);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        msa.apps.podcastplayer.utility.Logger.debug("OnLoadChildren: parentMediaId=" + parentMediaId);

        // playbackHelper is created in onCreate, so this relies on onCreate having run.
        result.sendResult(playbackHelper.getChildren(parentMediaId, getResources(), getApplicationContext()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any setup that can fail, so isRunning reports true even if a later step
        // throws.
        running = true;
        try {
            // Settings and the download list context are loaded only when no restore is pending.
            if (!AppSettings.getNeedsRestore()) {
                AppSettings.loadExtraSettings(this);
                Context context = getApplicationContext();

                DownloadListManager.INSTANCE.setContext(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);

        playbackHelper = new msa.apps.podcastplayer.player.browser.MediaBrowserTree();
        mediaHelper = new msa.apps.podcastplayer.player.browser.MediaSessionHelper(this);
        // The session exists before the headset and Bluetooth receivers are registered, since
        // their handlers go on to publish session state.
        initMediaSession();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);

        filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(bluetoothReceiver, filter);
        try {
            notificationManager = new NotificationHelper(this);
        } catch (RemoteException e) {
            // A failure here aborts service creation, because later code uses notificationManager
            // without a null check.
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }
        try {
            toggleWearService(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Watches every system settings change, including descendants, on a Handler bound to
            // this thread; it is unregistered in onDestroy.
            settingsObserver = new VolumeObserver(this, new Handler());
            getApplicationContext().getContentResolver()
                    .registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
                            settingsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerCarReceiver();

        // Created last; play and playNext acquire these locks, so they must not run before
        // onCreate completes.
        wakeLocks = new msa.apps.podcastplayer.utility.WakeLockHolder("msa.apps.PlaybackService.wakelock", "msa.apps.PlaybackService.wifilock");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver, observer and subscription from onCreate is undone below; the wake locks
        // are released and the foreground notification removed.
        running = false;

        try {
            if (mediaSession != null) {
                mediaSession.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);

        unregisterCarReceiver();

        unregisterReceiver(headsetReceiver);
        unregisterReceiver(bluetoothReceiver);

        wakeLocks.release(this.getApplicationContext());

        stopForeground(true);
        try {
            toggleWearService(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        artworkCache.clear();
        try {
            getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(MediaItemInfo info) {
        // Runs on an EventBus background thread; updateNotification throttles these updates.
        updateNotification(info);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(MediaSessionStub event) {
        // Any MediaSessionStub event stops playback the same way as the stop action does.
        if (event == null) {
            return;
        }
        try {
            stopPlayback(PlaybackController2.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ExtendedMediaItemInfo info) {
        updateNotification(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaMarker mm) {
        if (mm == null) {
            return;
        }
        // Treated as a Bluetooth drop: the A2DP flag is cleared at once, then the headset setting
        // decides whether to pause or stop.
        bluetoothA2dpOn = false;

        PlaybackController2 controller = PlaybackController2.getInstance();
        if (controller != null) {
            handleBluetoothDisconnect(controller);
        }
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        // Every path returns START_NOT_STICKY, so the system does not recreate the service with a
        // null intent after killing it.
        super.onStartCommand(intent, flags, startId);
        boolean needsUiUpdate = true;
        PlaybackController2 controller = PlaybackController2.getInstance();
        currentEpisode = controller.getCurrentEpisode();
        if (currentEpisode == null) {
            currentEpisode = msa.apps.podcastplayer.model2.Episode.getInstance();
        }
        String action = null;
        if (intent != null)
            action = intent.getAction();
        // Each handler returns whether the foreground notification should be rebuilt; unknown
        // actions and a null intent keep the default of true.
        if (action != null) {
            if (action.equals("podcastrepublic.playback.action.stop")) {
                needsUiUpdate = stopPlayback(controller);
            } else if (action.equals("podcastrepublic.playback.action.pause")) {
                needsUiUpdate = pauseByUser(controller);
            } else if (action.equals("podcastrepublic.playback.action.bluetooth.disconnected")) {
                needsUiUpdate = handleBluetoothDisconnect(controller);
            } else if (action.equals("podcastrepublic.playback.action.forward")) {
                needsUiUpdate = skipForward(controller);
            } else if (action.equals("podcastrepublic.playback.action.rewind")) {
                needsUiUpdate = rewind(controller);
            } else if (action.equals("podcastrepublic.playback.action.play_next")) {
                needsUiUpdate = playNext(controller);
            } else if (action.equals("podcastrepublic.playback.action.double_click")) {
                // A double click is handled the same way as play_next.
                needsUiUpdate = playNext(controller);
            } else if (action.equals("podcastrepublic.playback.action.play")) {
                // A failed play has already called stopSelf; returning here skips the foreground
                // refresh and the sync step.
                if (!play(controller)) {
                    stopSelf();
                    return Service.START_NOT_STICKY;
                }
            } else if (action.equals("podcastrepublic.playback.state.update.start")) {
                // Only starts the artwork loads; needsUiUpdate stays true, so the notification is
                // rebuilt as well.
                loadArtwork(controller);
            } else if (action.equals("podcastrepublic.playback.state.update.playing") || action.equals("podcastrepublic.playback.state.update.paused")) {
                needsUiUpdate = true;
            } else if (action.equals("podcastrepublic.playback.state.update.stopped")) {
                // The stopped update ends the service without rebuilding the notification or
                // touching sync.
                updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
                stopSelf();
                return Service.START_NOT_STICKY;
            }
        }
        if (needsUiUpdate)
            updateForeground(controller);
        // Whether the UI was refreshed is passed on to SyncScheduler.setAsMaster.
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.setAsMaster(this.getApplicationContext(),
                    needsUiUpdate);
        }
        // A2DP is sampled after every command that reaches this point, so isBluetoothA2dpOn2
        // follows the current routing.
        updateBluetoothState();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the task away stops playback and then the service; each step is guarded, so a
        // failed stop still ends the service.
        try {
            PlaybackController2.getInstance().setStateAsync(msa.apps.podcastplayer.player.types.StopReason.STOP_REQUESTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
