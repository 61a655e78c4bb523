/*
 * The shared SleepTimer.Instance is driven on a paused main looper, with time advanced in fixed
 * steps. Listener calls and the stop-playback event it posts on EventBus are recorded in one
 * ordered list. Setup registers the recorder both as a timer listener and as a bus subscriber.
 * Teardown stops the timer before unregistering, so no countdown runs on into the next test.
 */
package msa.apps.podcastplayer.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.player.events.MediaSessionStub;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /** Listener calls, and the stop-playback request the timer posts, in order. */
    public static class Recorder implements SleepTimerListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Ticks are only counted, so the call list stays the same however many ticks arrive.
         */
        int ticks;

        @Override public void onStart() { calls.add("start"); }
        @Override public void onTick(long t) { ticks++; }
        @Override public void onFinish() { calls.add("finish"); }
        @Override public void onStop() { calls.add("stop"); }

        /**
         * This receives the MediaSessionStub event the timer posts at the end, so it lands in
         * order between the timer's own calls.
         */
        @Subscribe
        public void onStopPlaybackRequest(MediaSessionStub event) {
            calls.add("stop playback");
        }
    }

    private Recorder recorder;

    @Before
    public void setUp() {
        recorder = new Recorder();
        SleepTimer.Instance.addListener(recorder);
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        SleepTimer.Instance.stop();
        SleepTimer.Instance.removeListener(recorder);
        EventBus.getDefault().unregister(recorder);
    }

    private static void advance(long millis) {
        // Runs every task the main looper has due within the given span of time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownThenAsksToStopPlayback() {
        SleepTimer.Instance.start(SleepTimerMode.Normal, 5000);
        advance(3000);
        assertTrue(SleepTimer.Instance.isRunning());
        // After 3000 ms of a 5000 ms countdown, the timer is still running and has ticked at least
        // three times.
        assertTrue(recorder.ticks >= 3);
        // starting first stops whatever ran before
        assertEquals(Arrays.asList("stop", "start"), recorder.calls);

        // Total time is now 6000 ms, past the 5000 ms end, so the timer has asked to stop
        // playback, then stopped and finished.
        advance(3000);
        assertFalse(SleepTimer.Instance.isRunning());
        assertEquals(Arrays.asList("stop", "start", "stop playback", "stop", "finish"), recorder.calls);
    }

    @Test
    public void endOfEpisodeModeHasNoTicksAndRestartStopsTheOldCountdown() {
        SleepTimer.Instance.start(SleepTimerMode.End_Current_Episode, 60000);
        advance(10000);
        assertEquals(0, recorder.ticks);
        assertEquals(SleepTimerMode.End_Current_Episode, SleepTimer.Instance.getMode());

        SleepTimer.Instance.start(SleepTimerMode.Normal, 2000);
        assertEquals(Arrays.asList("stop", "start", "stop", "start"), recorder.calls);
        // the first countdown no longer finishes: only the new one asks to stop playback once
        advance(61000);
        assertEquals(Arrays.asList("stop", "start", "stop", "start", "stop playback", "stop", "finish"),
                recorder.calls);
    }
}
