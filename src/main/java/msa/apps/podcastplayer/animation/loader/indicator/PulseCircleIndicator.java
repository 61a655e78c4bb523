/*
 * Draws one circle that grows from nothing to full size while it fades out, and repeats every
 * second. Two linear animators, scale from 0 to 1 and alpha from 255 to 0, have equal durations
 * and hand their values to PulseScaleUpdater and PulseAlphaUpdater. drawFrame reads the scale and
 * alpha fields.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A pulse circle.
 */

public class PulseCircleIndicator extends IndicatorBase{
    /**
     * The circle is drawn at full size and fully opaque until the first animation update arrives.
     */
    float scale = 1;
    int alpha = 255;

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, 1);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new PulseScaleUpdater(this));
        scaleAnim.start();



        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(-1);
        alphaAnim.addUpdateListener(new PulseAlphaUpdater(this));
        alphaAnim.start();

        animators.add(scaleAnim);
        animators.add(alphaAnim);
        return animators;
    }

    @Override
    public void drawFrame(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        // Scaling about the view centre keeps the circle centred as it grows. At scale 0.5 the
        // circle is drawn at half its full radius.
        float sx = scale;
        float sy = scale;

        /**
         * scale
         */
        canvas.scale(sx, sy, getWidth() / 2, getHeight() / 2);
        paint.setAlpha(alpha);
        // The 4-pixel inset keeps the full-size circle inside the bounds, so for width 100 the
        // radius at scale 1 is 46.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getWidth() / 2 - 4f, paint);
    }
}
