/*
 * Animates three dots that bounce up and back in turn. createAnimators starts one repeating
 * animator per dot, each with its own start delay, and each writes into the shared offsets array
 * through BounceDotUpdater. drawFrame reads offsets to place each dot vertically.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Three circles bouncing in order.
 */
public class BounceDotsIndicator extends IndicatorBase{

    float[] offsets = new float[3];

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        int[] delays = new int[]{70, 140, 210};
        // Three diameters plus two 4-pixel gaps fill the width, so for width 68 the radius is (68
        // - 8) / 6 = 10.
        float radius = (getWidth() - 2 * 4f) / 6;
        for(int i = 0; i < 3; i++){
            // Each dot moves from the vertical centre up by one diameter and back over 600 ms, and
            // repeats forever because a repeat count of -1 is infinite.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(getHeight() / 2,
                    getHeight() / 2 - 2 * radius,
                    getHeight() / 2);
            scaleAnim.setDuration(600);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new BounceDotUpdater(this, i));
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }

    @Override
    public void drawFrame(Canvas  canvas, Paint paint) {
        float radius = (getWidth() - 2 * 4f) / 6;
        float x = getWidth()  / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // With radius 10 the centres land at x - 24, x and x + 24, each step being one
            // diameter plus the 4-pixel gap.
            float translateX = x  - (radius * 2 + 4) + radius * 2 * i + 4 * i;
            canvas.translate(translateX, offsets[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
