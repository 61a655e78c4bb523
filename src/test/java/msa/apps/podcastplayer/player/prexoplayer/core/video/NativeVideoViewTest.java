/*
 * Tests NativeVideoView against Robolectric's MediaPlayer shadow, with one media URI registered as
 * 20 seconds long and 300 ms to prepare, and with time moved by idling the main looper. Each test
 * wires one Recorder through a ListenerMux, both as its player listener and as its prepared and
 * completion listener, so the events list shows the order in which the view's and the activity's
 * callbacks fire. The surface is created by hand through the fake holder. Start, seek and pause
 * asked for before the surface exists, or while the media is still preparing, must take effect
 * once it is ready. ShadowParamsMediaPlayer is public because VideoJobsTest extends it.
 */
package msa.apps.podcastplayer.player.prexoplayer.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.player.prexoplayer.core.ListenerMux;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerListener;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.core.error.PlayerError;
import msa.apps.podcastplayer.player.prexoplayer.listeners.BufferListener;
import msa.apps.podcastplayer.player.prexoplayer.listeners.PlayerEventListener;

/**
 * The video view on Robolectric's MediaPlayer shadow: requests made before the media and the
 * surface are ready are kept until they can take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeVideoViewTest.ShadowParamsMediaPlayer.class)
public class NativeVideoViewTest {

    /** The shadow leaves MediaPlayer's native playback parameters out: keep them as a player does. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed, so a read before any set returns usable parameters; a set
         * replaces the object as a whole, and each shadow instance keeps its own.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** What the owning video view and the activity hear, in order. */
    static class Recorder implements PlayerListener, BufferListener, PlayerEventListener {
        /**
         * Only callbacks that add to this list are checked; size and preview calls are dropped,
         * and isNearEnd always answers false.
         */
        final List<String> events = new ArrayList<>();

        /**
         * The "view" and "activity" prefixes keep the player-listener callbacks apart from the
         * prepared and completion callbacks that pass through the mux.
         */
        @Override public void onPrepared() { events.add("view prepared"); }
        @Override public void onVideoSizeChanged(int width, int height, int rotation, float ratio) { }
        @Override public void onPlaybackStateChanged(PlayerState newState) { events.add(newState.name()); }
        @Override public void onError(PlayerError errorType, Exception ex) { events.add("view error"); }
        @Override public void onPreviewImageStateChanged(boolean playing) { }
        @Override public boolean isNearEnd(long timeInMilliseconds) { return false; }
        @Override public void onPlaybackEnded() { events.add("view ended"); }
        @Override public void onVideoPrepared() { events.add("activity prepared"); }
        @Override public void onVideoCompletion() { events.add("activity completion"); }
    }

    private NativeVideoView view;
    private Recorder recorder;
    private Uri uri;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The URI only serves as the key for the media info registered on the next line.
        uri = Uri.parse("http://127.0.0.1/video.mp4");
        // 20 s of video that takes 300 ms to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(20000, 300));
        view = new NativeVideoView(context);
        recorder = new Recorder();
        ListenerMux mux = new ListenerMux(recorder);
        mux.setOnPreparedListener(recorder);
        mux.setOnCompletionListener(recorder);
        // The mux is set before any URI, so every callback from the first prepare reaches the
        // recorder.
        view.setListenerMux(mux);
    }

    @After
    public void tearDown() {
        view.release();
        DataSource.reset();
    }

    /**
     * Runs main-looper tasks that fall due within millis; the shadow's preparation delay and
     * playback clock both move only through this.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void createSurface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
    }

    @Test
    public void playAndSeekAskedBeforeTheSurfaceTakeEffectOncePrepared() {
        view.setVideoURI(uri);
        // Seek and start are asked for while there is no surface, so they must be held back.
        view.seekTo(5000);
        view.start();
        // no surface yet: nothing is opened
        assertFalse(view.isPlaying());
        // -1 means no media is open yet.
        assertEquals(-1, view.getDuration());

        createSurface();
        // 300 ms is exactly the preparation delay, after which the held seek and start must run.
        advance(300);
        assertTrue(view.isPlaying());
        assertEquals(20000, view.getDuration());
        // A position at or past 5000 shows the held seek was applied before playing.
        assertTrue(view.getCurrentPosition() >= 5000);

        // Playing from 5000 for 16000 more ms reaches past the 20000 length, so the end must
        // arrive within this advance.
        advance(16000);
        assertFalse(view.isPlaying());
        // Both prepared callbacks come before the PLAYING state, and the view's end comes before
        // the activity's completion.
        assertEquals(Arrays.asList("view prepared", "activity prepared", "PLAYING", "view ended",
                "activity completion"), recorder.events);
    }

    @Test
    public void pauseBeforePreparedHoldsAndPauseWhilePlayingHolds() {
        view.setVideoURI(uri);
        createSurface();
        // Asked for while still preparing, so it must outlast the prepare that finishes during the
        // next advance.
        view.pause();
        advance(300);
        // a pause asked for while preparing is kept once prepared
        assertFalse(view.isPlaying());

        view.start();
        assertTrue(view.isPlaying());
        view.pause();
        // Taken after the pause; five seconds later the position must be unchanged, which shows
        // the clock stopped.
        int position = view.getCurrentPosition();
        advance(5000);
        assertFalse(view.isPlaying());
        assertEquals(position, view.getCurrentPosition());
    }
}
