/*
 * Draws three circles that shrink to 30 percent and grow back one after another. createAnimators
 * starts three repeating 750 ms animators with staggered start delays, and each writes its own
 * index of the shared scales array through ScaleCircleUpdater. drawFrame scales each circle by its
 * entry.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Three circles changing their size in order.
 */
public class ScaleCirclesIndicator extends IndicatorBase{

    /**
     * Every entry starts at 1 so all circles show at full size while their delayed animators have
     * not yet begun.
     */
    float scales[] = new float[]{1f, 1f, 1f};

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for(int i = 0; i < 3; i++){
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ScaleCircleUpdater(this, i));
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }

    @Override
    public void drawFrame(Canvas  canvas, Paint paint) {
        // The smaller side sets the radius so the circles fit in both directions. With width 100
        // and height 60 it is (60 - 8) / 6, about 8.67.
        float radius = (Math.min(getWidth(), getHeight()) - 2 * 4f) / 6;
        float x = getWidth()  / 2;
        float y = getHeight()  / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x  - (radius * 2 + 4) + radius * 2 * i + 4 * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
