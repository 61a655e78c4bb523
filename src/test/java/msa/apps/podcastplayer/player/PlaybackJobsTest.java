/*
 * Runs the launched app's playback end to end: play, pause, skip and seek, completion under the
 * repeat modes, audio focus, headset and media-button events, a sleep timer, per-podcast speed and
 * the media browser. Assertions are made on the controller, the media session and the database.
 * Each PlaybackSnapshot posted on EventBus is stored as a "STATE@uuid" string, so a test can check
 * that a state was passed through even after it has gone. Each test gets a fresh MediaJobs with
 * pod-m holding a1 and pod-b holding b1, both ten minutes long, with the app already launched.
 */
package msa.apps.podcastplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.app.service.SleepTimerMode;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.player.events.PlaybackSnapshot;
import msa.apps.podcastplayer.player.types.PlaybackState;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBar;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * J12-J16, J20: playback through PlaybackController2 and PlaybackService as the started app joins
 * them; Robolectric's MediaPlayer shadow stands for the audio device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    private static final int MINUTE = 60_000;

    /**
     * Synchronized because the subscriber runs on whichever thread posts the snapshot, which need
     * not be the test thread.
     */
    private final List<String> states = Collections.synchronizedList(new ArrayList<>());
    private MediaJobs jobs;
    private PlaybackController2 controller;
    private Application app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // A null image and logo start pod-m with no artwork, so the first test can point it at the
        // mock server.
        jobs = new MediaJobs(null, null);
        controller = jobs.controller;
        app = jobs.app;
        jobs.episode("a1", url("a1"), MediaType.AUDIO, ItemKind.Regular, 10 * MINUTE);
        // A second podcast lets the speed test show that a per-podcast speed stays with that
        // podcast's episodes.
        MediaJobs.podcast("pod-b", null, null);
        MediaJobs.episode("pod-b", "b1", url("b1"), MediaType.AUDIO, ItemKind.Regular, 10 * MINUTE);
        main = jobs.startApp();
        // Registered after launch, so the list holds only snapshots posted from here on.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // EventBus drops its reference to this finished test first. SleepTimer.Instance is shared,
        // so it is stopped before it can fire during the next test.
        EventBus.getDefault().unregister(this);
        SleepTimer.Instance.stop();
        jobs.tearDown();
    }

    @Subscribe
    public void onSnapshot(PlaybackSnapshot snapshot) {
        // For example, a1 ending is recorded as COMPLETED@a1; a snapshot without media info has
        // null after the @.
        states.add(snapshot.getPlaybackState() + "@" + (snapshot.getMediaInfo() == null ? null
                : snapshot.getMediaInfo().getUuid()));
    }

    private static String url(String id) {
        return "http://127.0.0.1/" + id + ".mp3";
    }

    /** The episode's media, now of this length. */
    private static void media(String id, int duration) {
        // Registering the URL again replaces its length, so a test can shorten a1 to 3000 ms and
        // reach its end within seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private void send(String action) {
        // waitFor with a condition that is already true skips its loop and only hands pending
        // service intents to the service once; the idle that follows lets the action take effect.
        app.startService(new Intent(app, PlaybackService.class).setAction(action));
        jobs.waitFor(() -> true);
        AppStarter.idle(Duration.ofMillis(200));
    }

    private int sessionState() throws Exception {
        // Needs the service that MediaJobs started; the compat controller reads the state through
        // the service's session token.
        return new MediaControllerCompat(app, jobs.playbackService().getSessionToken()).getPlaybackState().getState();
    }

    /** What the app last gave its media session (Robolectric's framework session drops it; the compat one keeps it). */
    private MediaMetadataCompat metadata() {
        // Reads private fields by name, so renaming mediaSession, or the compat session's mImpl
        // and mMetadata, breaks this; the result is null until the app first sets metadata.
        Object session = ReflectionHelpers.getField(jobs.playbackService(), "mediaSession");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mMetadata");
    }

    @Test
    public void episodePlaysPausesSkipsResumesAndSeeks() throws Exception {
        MockWebServer artwork = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // MockWebServer serves each queued response once, so eight copies of the 16 by 16 PNG
        // cover repeated artwork loads.
        for (int i = 0; i < 8; i++) {
            artwork.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        }
        // The image and the logo both point at the mock server, so the artwork the session
        // metadata waits for is loaded from it.
        DatabaseManager.INSTANCE.podDb.setImageAndLogo(MediaJobs.POD, artwork.url("/art.png").toString());
        jobs.play("a1");
        // Playback must have put the service in the foreground with a notification.
        assertNotNull(shadowOf(jobs.playbackService()).getLastForegroundNotification());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, sessionState());
        // the lock screen and the car show the session's metadata, set once the artwork has loaded
        jobs.waitFor(() -> metadata() != null);
        assertEquals("Episode a1", metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Show " + MediaJobs.POD, metadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // The server is shut down once metadata is set, and five more idle seconds of playback
        // leave the position at or past 5000 ms.
        artwork.shutdown();
        AppStarter.idle(Duration.ofSeconds(5));
        send("podcastrepublic.playback.action.pause");
        assertFalse(controller.isActivelyPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, sessionState());
        int paused = controller.getCurrentPosition();
        assertTrue(paused >= 5000);
        // Pausing stores the position in the database, within a second of the controller's value.
        assertEquals(paused, DatabaseManager.INSTANCE.episodeDb.getPlayedTime("a1"), 1000);
        send("podcastrepublic.playback.action.forward");
        // Forward moves by the fast-forward setting in seconds times 1000; with 30 s, for
        // instance, a pause at 5000 becomes 35000, within 100 ms.
        assertEquals(paused + AppSettings.getFastForwardSeconds() * 1000, controller.getCurrentPosition(), 100);
        send("podcastrepublic.playback.action.rewind");
        // Rewind then moves back by the rewind setting, so the net offset from the paused position
        // is the difference of the two settings.
        assertEquals(paused + (AppSettings.getFastForwardSeconds() - AppSettings.getFastRewindSeconds()) * 1000,
                controller.getCurrentPosition(), 100);
        send("podcastrepublic.playback.action.play");
        jobs.waitFor(controller::isActivelyPlaying);

        DiscreteSeekBar seekBar = (DiscreteSeekBar) main.findViewById(R.id.seek_bar);
        // A tap in the horizontal middle of the bar should seek to half of the ten-minute episode,
        // 300000 ms, and the check allows 10 s either way.
        float middle = seekBar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap rather than a drag.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 1, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 1, 0));
        jobs.waitFor(() -> Math.abs(controller.getCurrentPosition() - 5 * MINUTE) < 10_000);
    }

    @Test
    public void onMobileDataAWifiOnlyStreamIsRefusedWithAMessage() {
        // Mobile data is switched on before play. The refusal arrives as a sticky ResultRecord
        // named with the label of ERROR_WIFI_NOT_AVAILABLE, and the local player never starts.
        Networks.mobile();
        controller.playEpisodeAsync("a1");
        jobs.waitFor(() -> EventBus.getDefault().getStickyEvent(ResultRecord.class) != null);
        assertEquals(app.getString(PlaybackState.ERROR_WIFI_NOT_AVAILABLE.getLabelResId()),
                EventBus.getDefault().getStickyEvent(ResultRecord.class).getName());
        assertFalse(controller.isLocalPlaying());
    }

    @Test
    public void atTheEndTheEpisodeIsMarkedPlayedAndTheNextPlaylistEpisodePlays() {
        // a1 now lasts 3 s, so it completes soon after play.
        media("a1", 3000);
        AppSettings.setPlayMode(RepeatMode.PLAYLIST);
        // a1 comes before b1 in the playlist, so the completion of a1 should start b1.
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("a1", 0), new PlaylistRef("b1", 0)));
        jobs.play("a1");
        jobs.waitFor(() -> jobs.playing("b1"));
        // The states list is put in the failure message to show what did happen.
        assertTrue(states.toString(), states.contains("COMPLETED@a1"));
        // Completion marks a1 as fully played, stored as 100.
        assertEquals(100, DatabaseManager.INSTANCE.episodeDb.getPlayedState("a1"));
    }

    @Test
    public void repeatRestartsTheSameEpisode() {
        media("a1", 3000);
        AppSettings.setPlayMode(RepeatMode.REPEAT);
        jobs.play("a1");
        // Waiting for the completion snapshot first shows that the playback awaited next is a
        // restart, not the first run.
        jobs.waitFor(() -> states.contains("COMPLETED@a1"));
        jobs.waitFor(controller::isActivelyPlaying);
        assertEquals("a1", controller.getCurrentEpisode().getUuid());
        // A position below the 3000 ms length shows that playback started over rather than staying
        // at the end.
        assertTrue(controller.getCurrentPosition() < 3000);
    }

    @Test
    public void shufflePlaysAnotherPlaylistEpisodeEvenAfterTheLast() {
        media("a1", 3000);
        AppSettings.setPlayMode(RepeatMode.SHUFFLE);
        // a1 is the last playlist entry, yet in shuffle mode the next episode still comes from the
        // playlist, and b1 is the only other entry.
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("b1", 0), new PlaylistRef("a1", 0)));
        jobs.play("a1");
        jobs.waitFor(() -> jobs.playing("b1"));
    }

    @Test
    public void focusLossPausesAndGainResumes_headsetUnplugPauses_mediaButtonToggles() throws Exception {
        jobs.play("a1");
        // A transient loss pauses playback, and the gain that follows must resume it.
        controller.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        jobs.waitFor(() -> !controller.isActivelyPlaying());
        controller.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        jobs.waitFor(controller::isActivelyPlaying);

        // The plug-in broadcast comes first, so the unplug is a change from a connected headset;
        // plugging in again must resume.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        jobs.waitFor(() -> !controller.isActivelyPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        jobs.waitFor(controller::isActivelyPlaying);

        // Each press sends only an ACTION_DOWN key event; the first press pauses.
        pressMediaButton();
        jobs.waitFor(() -> !controller.isActivelyPlaying());
        Thread.sleep(600); // a second press within 500 ms is a double click
        pressMediaButton();
        jobs.waitFor(controller::isActivelyPlaying);
    }

    private void pressMediaButton() {
        // setPackage limits the broadcast to the app's own receivers.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        app.sendBroadcast(press);
        AppStarter.idle(Duration.ofMillis(100));
    }

    @Test
    public void sleepTimerStopsPlayback() {
        jobs.play("a1");
        // One-minute timer: after half a minute playback continues, and after a further 31 s the
        // minute has passed, so playback must stop, the local player included.
        SleepTimer.Instance.start(SleepTimerMode.Normal, MINUTE);
        AppStarter.idle(Duration.ofSeconds(30));
        assertTrue(controller.isActivelyPlaying());
        AppStarter.idle(Duration.ofSeconds(31));
        jobs.waitFor(() -> !controller.isActivelyPlaying() && !controller.isLocalPlaying());
    }

    @Test
    public void speedSetForOnePodcastAppliesOnlyToIt() {
        // The speed is stored for pod-m only, so a1 plays at 1.5 and b1 of pod-b plays at the
        // app-wide speed setting.
        DatabaseManager.INSTANCE.podDb.setPlaybackSpeed(MediaJobs.POD, 1.5f);
        jobs.play("a1");
        assertEquals(1.5f, controller.getPlaybackSpeed(), 0.01f);
        jobs.play("b1");
        assertEquals(AppSettings.getPlaybackSpeed(), controller.getPlaybackSpeed(), 0.01f);
    }

    @Test
    public void mediaBrowserListsTheRootAndPlaysAnItemById() throws Exception {
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("b1", 0)));
        ComponentName component = new ComponentName(app, PlaybackService.class);
        // The service is created directly, and its binder is handed to the shadow so that the
        // browser's bindService reaches it.
        PlaybackService service = jobs.createPlaybackService();
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        jobs.waitFor(browser::isConnected);
        MediaBrowserCompat.SubscriptionCallback loaded = new MediaBrowserCompat.SubscriptionCallback() {
            // Each load replaces the list, so after the second subscription children holds only
            // that node's items.
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children.clear();
                children.addAll(items);
            }
        };
        browser.subscribe(browser.getRoot(), loaded);
        jobs.waitFor(() -> !children.isEmpty());
        // Playlist 0 holds only b1, added above, so exactly one playable child is expected.
        browser.subscribe("__BY_PLAYLISTS__/0", loaded);
        jobs.waitFor(() -> children.size() == 1 && children.get(0).isPlayable());
        // the car's command reaches the session's callback (Robolectric's session doesn't pass it on)
        new MediaSessionCallback(service).onPlayFromMediaId(children.get(0).getMediaId(), null);
        jobs.waitFor(() -> jobs.playing("b1"));
        // its podcast has no artwork: the car still shows the episode and the podcast
        jobs.waitFor(() -> metadata() != null);
        assertEquals("Episode b1", metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Show pod-b", metadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        browser.disconnect();
    }
}
