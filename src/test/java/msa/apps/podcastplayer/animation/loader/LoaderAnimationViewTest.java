/*
 * Checks that LoaderAnimationView asks its indicator for animators only once a size is known, runs
 * them while the view is visible, stops them when it is hidden, and does not build them again on a
 * later layout. CountingIndicator records the width it sees when createAnimators is called and
 * keeps every animator it makes.
 */
package msa.apps.podcastplayer.animation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.animation.ValueAnimator;

import msa.apps.podcastplayer.animation.loader.indicator.IndicatorBase;

@RunWith(RobolectricTestRunner.class)
public class LoaderAnimationViewTest {

    static class CountingIndicator extends IndicatorBase {
        final List<Animator> built = new ArrayList<>();
        int widthAtBuild = -1;

        @Override
        public List<Animator> createAnimators() {
            // The width at build time shows whether the bounds were set before the animators were
            // made.
            widthAtBuild = getWidth();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            // -1 repeats forever, so the animator keeps running until something stops it.
            animator.setRepeatCount(-1);
            // Started here, so the test can see what the view does to a running animator.
            animator.start();
            built.add(animator);
            // Returns every animator built so far, as a new list.
            return new ArrayList<>(built);
        }

        @Override
        public void drawFrame(Canvas canvas, Paint paint) {
        }
    }

    @Test
    public void animatorsAreBuiltAfterLayoutAndFollowTheVisibility() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoaderAnimationView view = new LoaderAnimationView(activity);
        CountingIndicator indicator = new CountingIndicator();
        view.setIndicator(indicator);
        activity.setContentView(view, new ViewGroup.LayoutParams(120, 80));
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // createAnimators should have seen this laid-out width of 120.
        view.layout(0, 0, 120, 80);
        assertEquals("built once the size is known", 120, indicator.widthAtBuild);
        Animator animator = indicator.built.get(0);
        assertTrue(animator.isRunning());

        view.setVisibility(View.GONE);
        // GONE stops the animator, and VISIBLE runs it again.
        assertFalse(animator.isRunning());
        view.setVisibility(View.VISIBLE);
        assertTrue(animator.isRunning());
        // A second layout at the same size must not call createAnimators again.
        view.layout(0, 0, 120, 80);
        assertEquals("not built again", 1, indicator.built.size());
    }
}
