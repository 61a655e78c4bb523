/*
 * Draws a round button: onDraw fills a circle as large as the smaller side, in the colour the
 * ColorStateList gives for the current drawable state, then centres the image over it. Pressing
 * raises the view by pressedTranslationZ, and drawableStateChanged redraws so the colour follows
 * the state. The oval outline gives the elevation shadow a round shape, and the optional ripple
 * foreground is masked to an oval.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A round button: a circle in the color of its state with an image in the middle. Scale mode 0
 * fits the image in the circle; 1 shows it at its own size.
 */
public class CircularButton extends View {
    public static final int SCALE_MODE_FIT = 0;
    public static final int SCALE_MODE_CENTER = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Light grey until setColor is called; a single-colour list looks the same in every state.
     */
    private ColorStateList colors = ColorStateList.valueOf(0xffcccccc);
    private Drawable image;
    /**
     * onDraw treats any value other than SCALE_MODE_FIT as showing the image at its own size.
     */
    private int imageScaleMode = SCALE_MODE_FIT;
    /**
     * Translation Z applied while pressed; the button goes back to 0 when released.
     */
    private float pressedTranslationZ;

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }

    public void setColor(ColorStateList colorStateList) {
        colors = colorStateList;
        invalidate();
    }

    public Drawable getImageDrawable() {
        return image;
    }

    public void setImageDrawable(Drawable drawable) {
        image = drawable;
        requestLayout();
        invalidate();
    }

    public void setImageResource(int resId) {
        // Resource id 0 clears the image.
        setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public int getImageScaleMode() {
        return imageScaleMode;
    }

    public void setImageScaleMode(int mode) {
        imageScaleMode = mode;
        requestLayout();
        invalidate();
    }

    public void setRippleColor(int color) {
        // The oval mask keeps the ripple inside the circle rather than the whole square view.
        setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, new ShapeDrawable(new OvalShape())));
    }

    public void setPressedTranslationZ(float translationZ) {
        pressedTranslationZ = translationZ;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setTranslationZ(isPressed() ? pressedTranslationZ : 0f);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // at its own size (unspecified specs) the button is as big as its image
        int width = image == null ? 0 : image.getIntrinsicWidth();
        int height = image == null ? 0 : image.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1, so the size is clamped to 0 before
        // resolveSize lets the parent's spec override it.
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec),
                resolveSize(Math.max(height, 0), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(colors.getColorForState(getDrawableState(), colors.getDefaultColor()));
        // The radius is half the smaller side, so a non-square view shows a circle centred along
        // its longer side.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        if (image == null) {
            return;
        }
        int w = image.getIntrinsicWidth();
        int h = image.getIntrinsicHeight();
        // An image without an intrinsic size is fitted as in SCALE_MODE_FIT, since it has no size
        // of its own to draw at.
        if (imageScaleMode == SCALE_MODE_FIT || w <= 0 || h <= 0) {
            // the largest square inside the circle
            int side = (int) (Math.min(width, height) / Math.sqrt(2));
            // For a 100px button, 100 / 1.414 is 70.7, which the cast truncates to a 70px square
            // whose corners touch the circle.
            w = side;
            h = side;
        }
        // Integer halves centre the image; in centre mode an image bigger than the view gets a
        // negative offset and spreads past both edges equally.
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        image.setBounds(left, top, left + w, top + h);
        image.draw(canvas);
    }
}
