/*
 * Runs a pooled particle effect over a parent view. Every particle is built up front into an
 * available pool; emission moves particles into an active list, and particles whose update reports
 * death go back to the pool. Emitting first fixes the spawn area and fires an initial burst. It
 * then adds a ParticleField that draws the active list, and starts a ValueAnimator whose updates
 * call update with the elapsed milliseconds. cleanup removes the field and returns all active
 * particles to the pool.
 */
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.a.ParticleInitializer;
import com.plattysoft.leonids.a.VelocityInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This class represents the system of particles.It will hold al the settings for the particle
 * system and will be the entry point. It will take care of creating new particles if needed,
 * calling the different modifier objects and putting everything together.
 */
public class ParticleSystem {

    private int[] parentLocation;
    private ViewGroup parent;
    private ParticleField particleField;
    private ArrayList availableParticles;
    /**
     * Shared with ParticleField, which draws it, and used as the lock while dead particles are
     * removed.
     */
    private final ArrayList activeParticles = new ArrayList();
    private int count;
    private float emissionRate;
    private int emittedCount;
    private List modifiers;
    private List initializers;
    private Random random;
    private long startTime = 0;
    /**
     * Emission cutoff in animator milliseconds; -1 means no limit, and 0 stops all emission in
     * update.
     */
    private long stopTime;
    private ValueAnimator animator;
    /**
     * Horizontal dots per inch divided by the 160 dpi baseline; e.g. an xdpi of 320 gives 2, so
     * dpToPx(10) returns 20.
     */
    private float density;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private long duration;

    public ParticleSystem(Activity a, int maxParticles, int particleDrawable, long timeToLive) {
        this(a, maxParticles, a.getResources().getDrawable(particleDrawable), timeToLive, android.R.id.content);
    }

    private ParticleSystem(Activity a, int maxParticles, long timeToLive, int parentViewId) {
        random = new Random();
        parent = (ViewGroup) a.findViewById(parentViewId);

        modifiers = new ArrayList();
        initializers = new ArrayList();
        this.count = maxParticles;
        this.availableParticles = new ArrayList();
        this.duration = timeToLive;
        parentLocation = new int[2];
        // Captured once; setEmitArea subtracts it to turn window coordinates into parent
        // coordinates.
        parent.getLocationInWindow(parentLocation);
        density = a.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public ParticleSystem(Activity a, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
        this(a, maxParticles, timeToLive, parentViewId);
        int i = 0;
        // The pool is filled with count particles of the drawable's type; any other drawable type
        // leaves it empty.
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            for (i = 0; i < this.count; i++) {
                this.availableParticles.add(new Particle(b));
            }
        } else if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            for (i = 0; i < this.count; i++) {
                this.availableParticles.add(new AnimatedParticle(animation));
            }
        }
    }

    /* package */ void cleanup () {
        // After this, update must not run, since it invalidates particleField.
        parent.removeView(particleField);
        particleField = null;
        parent.postInvalidate();
        availableParticles.addAll(activeParticles);
        activeParticles.clear();
    }

    private void emitParticle(long miliseconds) {
        // Callers must make sure the pool is not empty, because remove(0) throws otherwise.
        Particle p = (Particle) availableParticles.remove(0);
        p.reset();

        // Apply the initializers
        for (int i = 0; i < initializers.size(); i++) {
            ((ParticleInitializer)initializers.get(i)).initialize(p, random);
        }
        // The position is drawn after the initializers have run. init then gets the lifetime and
        // spawn point, and activate last gets the emission time and modifiers.
        int x = randomBetween(minX, maxX);
        int y = randomBetween(minY, maxY);
        p.init(duration, x, y);

        p.activate(miliseconds, modifiers);

        activeParticles.add(p);
        emittedCount++;
    }

    private void startAnimator(Interpolator interpolator, long duration) {
        // Animates an int from 0 to duration over duration milliseconds, so under a linear
        // interpolator each value equals the elapsed milliseconds; the cast truncates durations
        // beyond the int range.
        animator = ValueAnimator.ofInt(0, (int)duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ParticleSystemUpdater(this));
        animator.addListener(new EnableSwitchListener(this));
        animator.setInterpolator(interpolator);
        animator.start();

    }

    private boolean hasFlag(int val, int flag) {
        if ((val & flag) == flag) {
            return true;
        }
        return false;
    }

    private int randomBetween(int minValue, int maxValue) {
        if (minValue == maxValue)
            return minValue;
        // nextInt excludes its bound, so 10 and 20 give 10 to 19; minValue must not exceed
        // maxValue, or nextInt throws.
        return minValue + random.nextInt(maxValue - minValue);
    }

    /* package */ void update(long miliseconds) {
        // Check if we are emitting particles, based on the time
        while (((stopTime > 0 && miliseconds < stopTime) || (stopTime == -1)) && !availableParticles.isEmpty()) {
            // Emit particle if there is any available and if there is time/rate available
            if (emittedCount < emissionRate * miliseconds) {
                // Emission continues until the running count catches up with rate times elapsed
                // time; e.g. a rate of 0.02 at 500 ms allows 10.
                emitParticle(miliseconds);
            } else {
                break;
            }
        }

        // Update Active particles
        synchronized (activeParticles) {
            for (int i = 0; i < activeParticles.size(); i++) {
                // i is stepped back after a removal, because the removal shifts the next particle
                // into slot i, which would otherwise be skipped.
                if (!((Particle) activeParticles.get(i)).update(miliseconds)) {
                    // Particle died
                    Particle p = (Particle) activeParticles.remove(i);
                    availableParticles.add(p);
                    i--;
                }
            }
        }

        // Requests a redraw from any thread; particleField must be set, so update only works
        // between emit and cleanup.
        particleField.postInvalidate();
    }

    /**
     * Gravity's LEFT and RIGHT values contain the CENTER_HORIZONTAL bit, and TOP and BOTTOM
     * contain CENTER_VERTICAL, so the edges are tested first; Gravity.CENTER collapses both axes
     * to the source's midpoint. An axis with no matching flag spans the whole source.
     */
    private void setEmitArea(View source, int gravity) {
        int[] location = new int[2];
        source.getLocationInWindow(location);
        if (hasFlag(gravity, Gravity.LEFT)) {
            minX = location[0] - parentLocation[0];
            maxX = minX;
        } else if (hasFlag(gravity, Gravity.RIGHT)) {
            minX = location[0] + source.getWidth() - parentLocation[0];
            maxX = minX;
        } else if (hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            minX = location[0] + source.getWidth() / 2 - parentLocation[0];
            maxX = minX;
        } else {
            minX = location[0] - parentLocation[0];
            maxX = minX + source.getWidth();
        }
        // Y Coordinate
        if (hasFlag(gravity, Gravity.TOP)) {
            minY = location[1] - parentLocation[1];
            maxY = minY;
        } else if (hasFlag(gravity, Gravity.BOTTOM)) {
            minY = location[1] + source.getHeight() - parentLocation[1];
            maxY = minY;
        } else if (hasFlag(gravity, Gravity.CENTER_VERTICAL)) {
            minY = location[1] + source.getHeight() / 2 - parentLocation[1];
            maxY = minY;
        } else {
            minY = location[1] - parentLocation[1];
            maxY = minY + source.getHeight();
        }
    }

    public float dpToPx(float dp) {
        return density * dp;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        // Directions cover a full turn. Each call adds another initializer, and since they run in
        // order, the last one's velocity wins.
        initializers.add(new VelocityInitializer(dpToPx(speedMin), dpToPx(speedMax), 0, 360));
        return this;
    }

    /**
     * Emits particles from the center of the view
     * @param emitter the view to emit the particles from
     * @param particlesPerSecond number of particles emitted at start
     */
    public void emit(View emitter, int particlesPerSecond) {
        emitWithInterpolator(emitter, particlesPerSecond, new LinearInterpolator());
    }

    public void emitWithInterpolator(View emitter, int particlesPerSecond, Interpolator interpolator) {
        setEmitArea(emitter, Gravity.CENTER);
        this.emittedCount = 0;
        // update emits only before this time, so emission stops at the point where the animator
        // ends.
        this.stopTime = duration;
        // First one is free
        for (int i = 0; i < particlesPerSecond && i < count; i++) {
            // The initial burst, capped by the pool size, is emitted at time 0 before the animator
            // starts.
            emitParticle(0);
        }

        // Create the particle field
        particleField = new ParticleField(parent.getContext());
        // The field exists before the animator starts because each update invalidates it.
        parent.addView(particleField);
        particleField.setParticles(activeParticles);

        startAnimator(interpolator, duration);
    }
}
