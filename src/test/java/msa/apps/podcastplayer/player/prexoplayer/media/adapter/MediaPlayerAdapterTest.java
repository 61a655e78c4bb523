/*
 * Tests MediaPlayerAdapter on Robolectric's MediaPlayer shadow, whose playback clock only moves
 * when advance idles the main looper. One Recorder is registered as every listener the adapter
 * takes. Its events list mixes state names in capitals with the lower-case callback names, while
 * progress and savedPositions collect the two kinds of position report. The tests cover
 * preparation, playing, pausing, completion, reset and stop, errors both from opening and from a
 * running player, buffering info, and when a speed reaches the player. The MediaPlayer inside the
 * adapter is read through reflection on its mediaPlayer field, so the tests can drive the shadow
 * directly.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackCallback;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlaybackStateListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.StateListener;
import msa.apps.podcastplayer.player.prexoplayer.media.MediaEventListener;
import msa.apps.podcastplayer.player.types.PlayerType;

/**
 * The audio engine on Robolectric's MediaPlayer shadow, which plays a registered media file
 * (duration and preparation delay given) against the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerAdapterTest.ShadowSpeedMediaPlayer.class)
public class MediaPlayerAdapterTest {

    /** Records the speed given to the player and whether the player was already started then. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Gets one entry for each setPlaybackParams call; the override only records, so the
         * parameters are not passed on.
         */
        final List<Float> speeds = new ArrayList<>();
        /**
         * Runs parallel to speeds and keeps the shadow's state at each call, so index 0 shows the
         * state the player was in when the first speed arrived.
         */
        final List<State> statesWhenSet = new ArrayList<>();

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speeds.add(params.getSpeed());
            statesWhenSet.add(getState());
        }
    }

    /** Every callback of the adapter, in order. */
    static class Recorder implements BufferListener, StateListener, PlaybackCallback,
            PlayerEventListener, MediaEventListener, PlaybackStateListener {
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> savedPositions = new ArrayList<>();

        @Override public void onVideoPrepared() { events.add("prepared"); }
        @Override public void onVideoError() { events.add("error"); }
        @Override public void onVideoCompletion() { events.add("completion"); }
        @Override public void onPlaybackStateChanged(PlayerState state) { events.add(state.name()); }
        @Override public void onBuffering(int percent) { events.add("buffering " + percent); }
        /**
         * The first of the two position reports, which the tests count and compare with the
         * second.
         */
        @Override public void onProgress(int position, int duration) { progress.add(position); }
        /**
         * The second kind of position report; the first test expects it to carry the same
         * positions as progress.
         */
        @Override public void onPositionUpdate(int position, int duration) { savedPositions.add(position); }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private Recorder recorder;
    private MediaPlayerAdapter adapter;
    private File mediaFile;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // A real file, so that both a file URI and an open descriptor exist; the test itself never
        // reads its bytes, and the media length comes from the registered media info.
        mediaFile = folder.newFile("episode.mp3");
        try (FileOutputStream out = new FileOutputStream(mediaFile)) {
            out.write(new byte[]{1, 2, 3});
        }
        recorder = new Recorder();
        adapter = new MediaPlayerAdapter(context, PlayerType.AndroidMediaPlayer);
        adapter.setBufferListener(recorder);
        adapter.setStateListener(recorder);
        adapter.setPlaybackCallback(recorder);
        adapter.setPlayerEventListener(recorder);
        adapter.setMediaEventListener(recorder);
        // The same recorder takes all six listener roles, so one events list shows the order
        // across them.
        adapter.setPlaybackStateListener(recorder);
    }

    @After
    public void tearDown() {
        adapter.release();
        DataSource.reset();
    }

    /**
     * Idles the main looper for millis of clock time, which is what moves the shadow's preparation
     * and playback.
     */
    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Registers this file's URI as 10 s of media that takes 200 ms to prepare; each test that
     * plays from the URI calls this before setDataSource.
     */
    private Uri mediaUri() {
        Uri uri = Uri.fromFile(mediaFile);
        // 10 s of media that takes 200 ms to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(10000, 200));
        return uri;
    }

    @Test
    public void localFileGoesThroughPrepareStartPauseAndCompletion() throws IOException {
        try (FileInputStream in = new FileInputStream(mediaFile)) {
            // The key must match the offset and length the adapter passes for a bare descriptor;
            // with a different key, the shadow would have no media info for this source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(in.getFD(), 0, 0x7ffffffffffffffL),
                    new ShadowMediaPlayer.MediaInfo(10000, 200));
            adapter.setDataSource(in.getFD());
        }
        adapter.prepare();
        // Preparation is asynchronous, so the adapter is not prepared until 200 ms of looper time
        // have passed.
        assertFalse(adapter.isPrepared());
        advance(200);
        assertTrue(adapter.isPrepared());
        assertEquals(10000, adapter.getDuration());

        adapter.start();
        // After 2500 ms there is one report at start and one each near 1000 and 2000, which makes
        // three, and the last is at or past 2000.
        advance(2500);
        assertTrue(adapter.isPlaying());
        // one report at start and one a second while playing, both to progress and to saving
        assertEquals(3, recorder.progress.size());
        assertEquals(recorder.progress, recorder.savedPositions);
        assertTrue(recorder.progress.get(2) >= 2000);

        adapter.pause();
        int reportsWhenPaused = recorder.progress.size();
        advance(3000);
        assertFalse(adapter.isPlaying());
        // No report may arrive while paused, so the count stays fixed across the three seconds.
        assertEquals(reportsWhenPaused, recorder.progress.size());

        adapter.start();
        // The pause came near 2500 of the 10000 length, so the remaining playback takes about 7500
        // ms and ends within this advance.
        advance(10000);
        // The lower-case callbacks come right after their states: "prepared" after PREPARED, and
        // "completion" after COMPLETED.
        assertEquals(Arrays.asList("PREPARING", "PREPARED", "prepared", "PLAYING", "PAUSED",
                "PLAYING", "COMPLETED", "completion"), recorder.events);
        assertFalse(adapter.isPlaying());
    }

    @Test
    public void stopAndResetEndInIdleWithoutAMediaPosition() {
        adapter.setDataSource(mediaUri());
        adapter.prepare();
        advance(200);
        adapter.start();
        advance(1000);

        // Reset and then stop on the same player; the last state reported must be IDLE.
        adapter.reset();
        adapter.stop();
        assertEquals("IDLE", recorder.events.get(recorder.events.size() - 1));
        assertFalse(adapter.isPrepared());
        assertEquals(-1, adapter.getDuration());
        // After reset there is no media, so the duration reads -1 and the position reads 0.
        assertEquals(0, adapter.getCurrentPosition());
        int reports = recorder.progress.size();
        advance(3000);
        // The timer for position reports must have stopped with the reset, so three more seconds
        // add none.
        assertEquals(reports, recorder.progress.size());
    }

    @Test
    public void errorsAreReportedAndStopTheProgress() {
        // a source that cannot be opened
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "missing.mp3"));
        // With an exception registered for this key, the shadow fails the source; the only events
        // are the ERROR state and the error callback, with no PREPARING before them.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, missing), new IOException("no such file"));
        adapter.setDataSource(missing);
        adapter.prepare();
        assertEquals(Arrays.asList("ERROR", "error"), recorder.events);

        // a player failing while it plays
        MediaPlayerAdapter second = new MediaPlayerAdapter(context, PlayerType.AndroidMediaPlayer);
        // This recorder is not registered as a player event listener, so its list never gets
        // "prepared".
        Recorder secondRecorder = new Recorder();
        second.setStateListener(secondRecorder);
        second.setPlaybackStateListener(secondRecorder);
        second.setPlaybackCallback(secondRecorder);
        second.setDataSource(mediaUri());
        second.prepare();
        advance(200);
        second.start();
        advance(1000);
        ShadowMediaPlayer shadow = Shadow.extract(playerOf(second));
        // A server-died error, injected while the player is playing.
        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        int reports = secondRecorder.progress.size();
        advance(3000);
        // The error must stop the position reports, just as a pause does.
        assertEquals(reports, secondRecorder.progress.size());
        assertEquals(Arrays.asList("PREPARING", "PREPARED", "PLAYING", "ERROR", "error"), secondRecorder.events);
        // After an error the adapter no longer counts as prepared.
        assertFalse(second.isPrepared());
        second.release();
    }

    @Test
    public void bufferingStallsWhilePlayingAreReported() {
        adapter.setDataSource(mediaUri());
        adapter.prepare();
        advance(200);
        adapter.start();
        ShadowMediaPlayer shadow = Shadow.extract(playerOf(adapter));
        // Buffering start shows as the BUFFERING state, and buffering end brings back PLAYING;
        // neither adds a "buffering N" event.
        shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(Arrays.asList("PREPARING", "PREPARED", "prepared", "PLAYING", "BUFFERING", "PLAYING"),
                recorder.events);
    }

    @Test
    public void speedIsGivenToThePlayerOnlyWhenItPlays() {
        adapter.setDataSource(mediaUri());
        adapter.prepare();
        advance(200);
        ShadowSpeedMediaPlayer shadow = Shadow.extract(playerOf(adapter));

        // a speed set while prepared would start the player: it waits for start()
        adapter.setPlaybackSpeed(1.5f);
        // Nothing reaches the player before start().
        assertTrue(shadow.speeds.isEmpty());
        adapter.start();
        assertEquals(Collections.singletonList(1.5f), shadow.speeds);
        // The shadow was still PREPARED when the speed arrived, so the speed is set during start()
        // before the player is started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadow.statesWhenSet.get(0));

        // while playing it applies at once
        adapter.setPlaybackSpeed(2.0f);
        // While playing, the speed reaches the player at once.
        assertEquals(Arrays.asList(1.5f, 2.0f), shadow.speeds);

        adapter.pause();
        adapter.setPlaybackSpeed(0.8f);
        // The speed set while paused does not reach the player, but the adapter keeps 0.8 and
        // reports it.
        assertEquals(2, shadow.speeds.size());
        assertEquals(0.8f, adapter.getPlaybackSpeed(), 0.0f);
    }

    /**
     * Reads the adapter's private mediaPlayer field; a reflection failure is thrown as an
     * AssertionError, so the test fails at this point.
     */
    private static MediaPlayer playerOf(MediaPlayerAdapter adapter) {
        try {
            java.lang.reflect.Field field = MediaPlayerAdapter.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
