package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.plattysoft.leonids.b.ParticleModifier;

import java.util.List;

/**
 * One particle: a bitmap that moves from its emit point with a constant velocity and
 * acceleration (in px per ms) until its time to live is over.
 */
public class Particle {

    protected Bitmap bitmap;

    public float currentX;
    public float currentY;
    public float scale = 1f;
    public int alpha = 255;
    public float initialRotation = 0f;
    public float rotationSpeed = 0f;
    public float velocityX = 0f;
    public float velocityY = 0f;
    public float accelerationX;
    public float accelerationY;

    private Matrix matrix;
    private Paint paint;
    private float initialX;
    private float initialY;
    private float rotation;
    private long timeToLive;
    protected long startingMilisecond;
    private int bitmapHalfWidth;
    private int bitmapHalfHeight;
    private List modifiers;

    protected Particle() {
        matrix = new Matrix();
        paint = new Paint();
    }

    public Particle(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
    }

    /**
     * Back to full size and opacity before the particle is emitted again.
     */
    public void reset() {
        scale = 1;
        alpha = 255;
    }

    /**
     * Centres the bitmap on the emit point.
     */
    public void init(long timeToLive, float emitterX, float emitterY) {
        bitmapHalfWidth = bitmap.getWidth() / 2;
        bitmapHalfHeight = bitmap.getHeight() / 2;

        initialX = emitterX - bitmapHalfWidth;
        initialY = emitterY - bitmapHalfHeight;
        currentX = initialX;
        currentY = initialY;

        this.timeToLive = timeToLive;
    }

    /**
     * Moves the particle to its place at the given system time; false once it has outlived its
     * time to live.
     */
    public boolean update(long miliseconds) {
        long realMiliseconds = miliseconds - startingMilisecond;
        if (realMiliseconds > timeToLive) {
            return false;
        }
        currentX = initialX + velocityX * realMiliseconds + accelerationX * realMiliseconds * realMiliseconds;
        currentY = initialY + velocityY * realMiliseconds + accelerationY * realMiliseconds * realMiliseconds;
        rotation = initialRotation + rotationSpeed * realMiliseconds / 1000;
        for (int i = 0; i < modifiers.size(); i++) {
            ((ParticleModifier) modifiers.get(i)).apply(this, realMiliseconds);
        }
        return true;
    }

    public void draw(Canvas c) {
        matrix.reset();
        matrix.postRotate(rotation, bitmapHalfWidth, bitmapHalfHeight);
        matrix.postScale(scale, scale, bitmapHalfWidth, bitmapHalfHeight);
        matrix.postTranslate(currentX, currentY);
        paint.setAlpha(alpha);
        c.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Keeps the modifier list itself (modifiers hold no per-particle state).
     */
    public Particle activate(long startingMilisecond, List modifiers) {
        this.startingMilisecond = startingMilisecond;
        this.modifiers = modifiers;
        return this;
    }
}
