/*
 * Checks ShowHideAnimation on a bare View. Hiding fades alpha to 0 and leaves the view GONE;
 * showing makes the view VISIBLE on the first frame and fades alpha from 0 to 1.
 */
package msa.apps.podcastplayer.animation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowHideAnimationTest {

    private static float run(ShowHideAnimation animation, long until) {
        // initialize has to be called before getTransformation.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        // The frame at 0 starts the animation, and the frame at until gives the state at that
        // time.
        animation.getTransformation(0, t);
        animation.getTransformation(until, t);
        return t.getAlpha();
    }

    @Test
    public void hidingFadesOutAndLeavesTheViewGone() {
        View controls = new View(RuntimeEnvironment.getApplication());
        ShowHideAnimation hide = new ShowHideAnimation(controls, false, 500);
        // 600 ms is past the 500 ms duration, so this is the final alpha.
        assertEquals(0f, run(hide, 600), 0.0001f);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void showingMakesTheViewVisibleAndFadesIn() {
        View controls = new View(RuntimeEnvironment.getApplication());
        controls.setVisibility(View.GONE);
        ShowHideAnimation started = new ShowHideAnimation(controls, true, 500);
        started.initialize(100, 100, 100, 100);
        started.setStartTime(0);
        Transformation t = new Transformation();
        started.getTransformation(0, t);
        // The view is already visible on the first frame, at alpha 0, before any fade.
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(0f, t.getAlpha(), 0.0001f);
        started.getTransformation(600, t);
        assertEquals(1f, t.getAlpha(), 0.0001f);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }
}
