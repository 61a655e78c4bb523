/*
 * Draws one frame of the spinner from the drawable's level: the level fraction sets the arc's
 * angle, its length and its colour, and onLevelChange redraws on each level step. Colours,
 * interpolator and showingness are read from the spinner at draw time, so a change there shows on
 * the next frame.
 */
package android.support.wearable.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The indeterminate drawable of a {@link ProgressSpinner}: an arc that turns, grows and shrinks
 * as ProgressBar runs the level from 0 to 10000, passing through the spinner's colors in turn and
 * faded by its showingness.
 */
class SpinnerDrawable extends Drawable {
    private static final float MAX_LEVEL = 10000f;

    private final ProgressSpinner spinner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    SpinnerDrawable(ProgressSpinner spinner) {
        this.spinner = spinner;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        int[] colors = spinner.colors;
        // Nothing is drawn while the spinner has no colours.
        if (colors == null || colors.length == 0) {
            return;
        }
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float stroke = size * 0.1f;
        // The oval is inset by half the stroke so the stroke's outer edge stays within the square
        // of the smaller side.
        float half = (size - stroke) / 2f;
        paint.setStrokeWidth(stroke);
        oval.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);

        float fraction = getLevel() / MAX_LEVEL;
        // each color has an equal share of the cycle and blends into the next one
        float phase = fraction * colors.length;
        // With three colours at level 5000, phase is 1.5: index 1, blended halfway into colors[2];
        // at level 10000 phase 3 wraps to colors[0], where the cycle began.
        int index = (int) phase % colors.length;
        int color = spinner.interpolateColor(phase - (int) phase, 1f, colors[index],
                colors[(index + 1) % colors.length]);
        paint.setColor(color);
        // Showingness scales the colour's own alpha, so at 0 the arc is invisible.
        paint.setAlpha((int) (Color.alpha(color) * spinner.getShowingness()));

        // Growth rises from 0 at the cycle's ends to 1 halfway, so the sweep goes from 20 to 270
        // degrees and back.
        float growth = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * fraction));
        if (spinner.interpolator != null) {
            growth = spinner.interpolator.getInterpolation(growth);
        }
        // A start of -90 degrees puts the arc's head at the top, and it turns twice per level
        // cycle.
        canvas.drawArc(oval, 720f * fraction - 90f, 20f + 250f * growth, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
