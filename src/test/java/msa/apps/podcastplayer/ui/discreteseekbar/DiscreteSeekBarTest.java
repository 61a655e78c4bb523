/*
 * Exercises DiscreteSeekBar under Robolectric by attaching it to an activity and laying it out at
 * a fixed 1000 by 60 pixels. Every listener callback is recorded as a string in one list, so each
 * test compares the exact order of start, value and stop reports. Touches are sent straight to
 * onTouchEvent at x positions computed from fractions of the track. The tests cover dragging
 * outside and inside a scrolling container, quick taps, clamping of progress set from code, and
 * the text produced through a formatter.
 */
package msa.apps.podcastplayer.ui.discreteseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscreteSeekBarTest {

    private DiscreteSeekBar bar;
    /**
     * Listener calls in arrival order; a value is stored with its origin, for example "25 user"
     * for a touch or "1000 code" for setProgress or setMax.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // attached, so that its delayed start runs
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new DiscreteSeekBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(1000, 60));
        // Runs what attaching posted to the main looper before the explicit measure and layout
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        // The listener is set only after setup, so events holds nothing but what each test itself
        // causes.
        bar.setOnProgressChangeListener(new DiscreteSeekBarListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                events.add(value + (fromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                events.add("stop");
            }
        });
    }

    /**
     * Sends one MotionEvent directly to onTouchEvent, bypassing parent dispatch; y is fixed at 30,
     * the vertical middle of the 60 px bar, and the event is recycled after use.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30f, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }

    /**
     * The x of a fraction of the track (the track keeps the thumb inside the view).
     */
    private float at(float fraction) {
        // The track starts 9 dp in from each edge, so at density 1.0 the inset is 9 and at(0.25) =
        // 9 + 982 * 0.25 = 254.5.
        float inset = 9 * bar.getResources().getDisplayMetrics().density;
        return inset + (1000 - 2 * inset) * fraction;
    }

    @Test
    public void dragReportsStartChangesFromTheUserAndStop() {
        // Without this call the bar behaves as if it were inside a scrolling container, where a
        // press does not start a drag at once, as the next two tests show.
        bar.setIsInScrollingContainer(false);
        touch(MotionEvent.ACTION_DOWN, at(0.25f));
        assertTrue(bar.isDragging());
        touch(MotionEvent.ACTION_MOVE, at(0.5f));
        touch(MotionEvent.ACTION_UP, at(0.5f));
        assertFalse(bar.isDragging());
        // The press itself jumps the value to 25 before the move reports 50, and start comes
        // before either value.
        assertEquals(List.of("start", "25 user", "50 user", "stop"), events);
    }

    @Test
    public void inAScrollingContainerAPressDragsOnlyAfterTheTapTimeout() {
        touch(MotionEvent.ACTION_DOWN, at(0.4f));
        assertFalse(bar.isDragging());
        assertTrue(events.isEmpty());
        // Half a second of virtual time passes the tap timeout, so the pending drag begins and
        // reports the value at the press position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bar.isDragging());
        // No stop is reported because the finger was never lifted.
        assertEquals(List.of("start", "40 user"), events);
    }

    @Test
    public void aQuickTapInAScrollingContainerStillMovesTheThumb() {
        touch(MotionEvent.ACTION_DOWN, at(0.8f));
        // Lifting before the tap timeout still counts: start, the tapped value and stop are all
        // reported together.
        touch(MotionEvent.ACTION_UP, at(0.8f));
        assertEquals(80, bar.getProgress());
        assertEquals(List.of("start", "80 user", "stop"), events);
    }

    @Test
    public void progressFromCodeIsClampedToMax() {
        bar.setMax(1000);
        // A value above max is clamped to 1000 and reported with fromUser false.
        bar.setProgress(2000);
        assertEquals(1000, bar.getProgress());
        // Lowering max below the current progress pulls progress down to the new max and reports
        // that as a second code change.
        bar.setMax(99);
        assertEquals(99, bar.getProgress());
        assertEquals(List.of("1000 code", "99 code"), events);
    }

    @Test
    public void indicatorTextComesFromTheFormatter() {
        // With no transformer set, the value is shown as its plain decimal number.
        assertEquals("42", bar.formatValue(42));
        bar.setNumericTransformer(new DiscreteSeekBarFormatter() {
            @Override
            public int transform(int value) {
                return value * 10;
            }
        });
        // The number returned by transform is what gets formatted, so 42 becomes "420".
        assertEquals("420", bar.formatValue(42));
        // When useStringTransform returns true, the string from transformToString is shown instead
        // of the number from transform.
        bar.setNumericTransformer(new DiscreteSeekBarFormatter() {
            @Override
            public int transform(int value) {
                return value;
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return value + "%";
            }
        });
        assertEquals("42%", bar.formatValue(42));
    }
}
