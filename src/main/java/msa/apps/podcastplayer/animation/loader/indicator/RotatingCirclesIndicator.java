/*
 * Draws three circles in a horizontal row that swell and shrink together while the target view
 * spins. One animator sweeps the shared scale field from 0.5 to 1 and back every second through
 * RotatingCirclesUpdater. A second animator turns getTarget() a full circle over the same second
 * and repeats. drawFrame reads only scale.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Three scaling circles on a rotating target.
 */
public class RotatingCirclesIndicator extends IndicatorBase {

    /**
     * The circles are drawn at half size until the first scale update arrives.
     */
    float scale = 0.5f;

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.5f, 1f, 0.5f);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new RotatingCirclesUpdater(this));
        scaleAnim.start();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        rotationAnim.setDuration(1000);
        rotationAnim.setRepeatCount(-1);
        rotationAnim.start();
        animators.add(scaleAnim);
        animators.add(rotationAnim);
        return animators;
    }

    @Override
    public void drawFrame(Canvas canvas, Paint paint) {
        // For width 100 the radius is 10 and the outer circles sit 30 pixels left and right of the
        // centre, which leaves a one-radius gap between edges at full scale.
        float radius = getWidth() / 10;
        float x = getWidth()  / 2;
        float y = getHeight()  / 2;
        canvas.save();
        canvas.translate(x - radius * 2 - radius, y);
        // The scale is applied after the translate, so each circle shrinks about its own centre
        // and not about the view origin.
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius,paint);
        canvas.restore();


        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius,paint);
        canvas.restore();


        canvas.save();
        canvas.translate(x + radius * 2 + radius, y);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius,paint);
        canvas.restore();

    }
}
