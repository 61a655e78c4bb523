/*
 * Draws five fixed dots, two on an upper row and three on a lower row, and gets its motion from
 * rotating the target view about its X axis. createAnimators starts one linear rotationX animator
 * on getTarget() that turns a full circle every 1.5 seconds and never stops. drawFrame reads no
 * animated state.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws 5 dots while the target rotates around the X axis.
 */

public class DotGridIndicator extends IndicatorBase {

    @Override
    public List<Animator> createAnimators() {
        PropertyValuesHolder rotationX = PropertyValuesHolder.ofFloat("rotationX", 0, 360);

        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(getTarget(),
                rotationX);

        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(-1);
        rotationAnim.setDuration(1500);
        rotationAnim.start();
        List<Animator> animators = new ArrayList<>();
        animators.add(rotationAnim);
        return animators;
    }

    @Override
    public void drawFrame(Canvas canvas, Paint paint) {
        // The radius is a tenth of the width, so for width 100 the top dots sit at x = 25 and 75
        // with y = 20, and the bottom dots sit at x = 10, 50 and 90, twenty pixels above the
        // bottom edge.
        float radius = getWidth() / 10;
        canvas.drawCircle(getWidth() / 4,     2 * radius, radius, paint);
        canvas.drawCircle(3 * getWidth() / 4, 2 * radius, radius, paint);
        canvas.drawCircle(radius,                   getHeight() - 2 * radius, radius, paint);
        canvas.drawCircle(getWidth() / 2,     getHeight() - 2 * radius, radius, paint);
        canvas.drawCircle(getWidth() - radius,      getHeight() - 2 * radius, radius, paint);
    }
}
