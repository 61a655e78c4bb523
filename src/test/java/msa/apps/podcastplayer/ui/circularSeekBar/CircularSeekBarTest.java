/*
 * Checks CircularSeekBar laid out at 400 by 400 px. Touches on the ring set the progress from
 * their angle clockwise from 12 o'clock, touches off the ring are ignored, and setProgress keeps
 * values in 0..100. The listener logs each callback as text and marks progress changes as from the
 * user or from code, so the tests compare the whole sequence of events.
 */
package msa.apps.podcastplayer.ui.circularSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {

    private CircularSeekBar bar;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new CircularSeekBar(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the bar its centre at (200, 200), which onRing relies on.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 400);
        bar.setOnSeekBarChangeListener(new CircularSeekBarListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                events.add(progress + (fromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                events.add("stop");
            }
        });
    }

    /**
     * Sends one MotionEvent at (x, y) and returns whether the bar consumed it. The event is
     * recycled even if onTouchEvent throws.
     */
    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return bar.onTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    /**
     * A point on the ring at the given angle clockwise from 12 o'clock.
     */
    private float[] onRing(double degrees) {
        double r = Math.toRadians(degrees);
        // the ring runs inside the view by the thumb's radius (1.5 times the 4dp stroke)
        float radius = 200f - 6f * bar.getResources().getDisplayMetrics().density;
        return new float[] {200f + (float) (radius * Math.sin(r)), 200f - (float) (radius * Math.cos(r))};
    }

    @Test
    public void dragAlongTheRingSetsProgressOfTheAngle() {
        float[] right = onRing(90);
        float[] bottom = onRing(180);
        float[] left = onRing(270);
        // The touch down at 90 degrees already reports 25 after start. Each move then adds a
        // quarter: 50 at the bottom and 75 at the left.
        assertTrue(touch(MotionEvent.ACTION_DOWN, right[0], right[1]));
        touch(MotionEvent.ACTION_MOVE, bottom[0], bottom[1]);
        touch(MotionEvent.ACTION_MOVE, left[0], left[1]);
        touch(MotionEvent.ACTION_UP, left[0], left[1]);
        assertEquals(List.of("start", "25 user", "50 user", "75 user", "stop"), events);
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void angleIsMeasuredClockwiseFromTwelve() {
        // angleOf takes offsets from the centre with y growing downward, so (0, -1) points
        // straight up.
        assertEquals(0f, CircularSeekBar.angleOf(0, -1), 0.001f);
        assertEquals(90f, CircularSeekBar.angleOf(1, 0), 0.001f);
        assertEquals(180f, CircularSeekBar.angleOf(0, 1), 0.001f);
        assertEquals(270f, CircularSeekBar.angleOf(-1, 0), 0.001f);
        // 359.9 degrees gives the full 100 instead of wrapping round to 0.
        float[] justLeftOfTop = onRing(359.9);
        assertEquals(100, bar.progressAt(justLeftOfTop[0], justLeftOfTop[1]));
    }

    @Test
    public void touchOffTheRingIsIgnored() {
        // The centre lies well inside the ring, so the touch down is not consumed and nothing is
        // reported.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200f, 200f));
        assertTrue(events.isEmpty());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void progressFromCodeIsClampedAndReportedAsNotFromTheUser() {
        // 150 is stored as 100 and -5 as 0, and each is reported with fromUser false.
        bar.setProgress(150);
        bar.setProgress(-5);
        assertEquals(List.of("100 code", "0 code"), events);
    }
}
