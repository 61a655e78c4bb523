/*
 * Exercises the particle library under Robolectric: one particle's movement and lifetime, an
 * animated particle's frame choice, and a particle system that attaches a drawing view over an
 * activity's content and detaches it once its particles are gone. Times are in milliseconds, and
 * update returns whether the particle is still alive.
 */
package com.plattysoft.leonids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.a.VelocityInitializer;
import com.plattysoft.leonids.b.ParticleModifier;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

    private static Bitmap square(int side) {
        return Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void particleMovesFromItsEmitPointUntilItsTimeToLiveEnds() {
        // A 10 px square, so centring on the emit point subtracts 5 from each coordinate.
        Particle p = new Particle(square(10));
        p.init(1000, 50, 50);
        // straight down (90 degrees) at 0.2 px/ms
        new VelocityInitializer(0.2f, 0.2f, 90, 90).initialize(p, new Random(1));
        p.accelerationX = 0.001f;
        final List<Long> seen = new ArrayList<>();
        List modifiers = new ArrayList();
        modifiers.add(new ParticleModifier() {
            @Override
            public void apply(Particle particle, long miliseconds) {
                seen.add(miliseconds);
            }
        });
        // Activated at 100 ms, so update(600) is an age of 500 ms.
        p.activate(100, modifiers);

        assertTrue(p.update(600));
        // centred on the emit point: 50 - 5, plus a*t^2 = 0.001 * 500^2 on x, v*t = 0.2 * 500 on y
        assertEquals(45f + 250f, p.currentX, 0.01f);
        assertEquals(45f + 100f, p.currentY, 0.01f);
        // modifiers see the particle's own age
        assertEquals(List.of(500L), seen);

        // 1100 is 100 + 1000, the last moment still alive; one millisecond later update reports
        // the particle dead.
        assertTrue(p.update(1100));
        assertFalse(p.update(1101));
    }

    @Test
    public void animatedParticleLoopsItsFramesOrEndsWhenOneShot() {
        // Distinct sizes keep the frames distinct objects, so assertSame identifies which one is
        // shown.
        Bitmap[] frames = {square(2), square(3), square(4)};
        AnimationDrawable animation = new AnimationDrawable();
        for (Bitmap frame : frames) {
            // Three frames of 100 ms each make a 300 ms cycle.
            animation.addFrame(new BitmapDrawable(null, frame), 100);
        }
        AnimatedParticle p = new AnimatedParticle(animation);
        p.init(10000, 0, 0);
        p.activate(0, new ArrayList());
        assertSame(frames[0], p.bitmap);
        // 150 ms falls in the second frame's window of 100 to 200 ms.
        assertTrue(p.update(150));
        assertSame(frames[1], p.bitmap);
        // 750 ms of a 300 ms cycle is 150 ms into it
        assertTrue(p.update(750));
        assertSame(frames[1], p.bitmap);
        // 900 is exactly three whole cycles, so the animation is back at its first frame.
        assertTrue(p.update(900));
        assertSame(frames[0], p.bitmap);

        animation.setOneShot(true);
        // Once one-shot, 350 ms runs past the 300 ms total; the particle ends instead of wrapping
        // to 50 ms.
        assertFalse(p.update(350));
    }

    @Test
    public void systemDrawsItsParticlesOverTheActivityAndRemovesThemAfterTheirLifetime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View star = new View(activity);
        content.addView(star, new ViewGroup.LayoutParams(40, 40));
        int before = content.getChildCount();

        // The parent id android.R.id.content places the drawing view inside the same container as
        // the star.
        ParticleSystem system = new ParticleSystem(activity, 20,
                new BitmapDrawable(activity.getResources(), square(8)), 800, android.R.id.content);
        system.setSpeedRange(0.1f, 0.5f).emit(star, 20);
        assertEquals(before + 1, content.getChildCount());
        View field = content.getChildAt(before);
        assertTrue(field instanceof ParticleField);

        // 1000 ms of looper time runs past the 800 passed to the system, so the field is detached
        // while the star stays attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(before, content.getChildCount());
        assertNull(field.getParent());
        assertNotNull(star.getParent());
    }
}
