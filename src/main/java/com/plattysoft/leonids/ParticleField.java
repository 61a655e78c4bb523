/*
 * A view that draws every particle in the list it is handed, holding that list's lock so drawing
 * never overlaps the locked pass in which dead particles are removed from it.
 */
package com.plattysoft.leonids;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * It renders each individual particle
 *
 */
class ParticleField extends View {

    private ArrayList particles;

    public ParticleField(Context context) {
        super(context);
    }

    public ParticleField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParticles(ArrayList particles) {
        this.particles = particles;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // setParticles must run before the first draw, because locking a null list throws.
        synchronized (particles) {
            for (int i = 0; i < particles.size(); i++) {
                Particle p = (Particle) particles.get(i);
                p.draw(c);
            }
        }
    }
}
