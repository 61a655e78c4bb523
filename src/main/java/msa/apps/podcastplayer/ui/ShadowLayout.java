/*
 * Draws a soft rounded-rectangle shadow under a frame's children. The constructor reads colour,
 * blur radius, corner radius and offset, then pads the frame by the blur plus the offset on each
 * axis, so the children sit inside the shadow's reach. dispatchDraw paints a cached shadow bitmap
 * before the children. The bitmap is built on the first draw and dropped in onSizeChanged, so the
 * next draw rebuilds it at the new size.
 */
package msa.apps.podcastplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import msa.apps.podcastplayer.R;

/**
 * A frame that draws a soft shadow (colour, blur radius, offset, corner radius) under its
 * content, padded so the shadow fits inside its bounds.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private int shadowColor;
    private float shadowRadius;
    private float cornerRadius;
    private float dx;
    private float dy;
    private Bitmap shadowBitmap;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, defStyleAttr, 0);
        try {
            shadowColor = a.getColor(R.styleable.ShadowLayout_slShadowColor, Color.argb(0x60, 0, 0, 0));
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_slShadowRadius, 4 * density);
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_slCornerRadius, 2 * density);
            dx = a.getDimension(R.styleable.ShadowLayout_slDx, 0);
            // The default offset drops the shadow 1 dp down with no sideways shift.
            dy = a.getDimension(R.styleable.ShadowLayout_slDy, density);
        } finally {
            a.recycle();
        }
        setWillNotDraw(false);
        // Padding is the blur plus the absolute offset, cut to whole pixels: a 4 dp radius with a
        // 1 dp dy at density 2 gives 8 px left and right and 10 px top and bottom. These values
        // replace any padding set in XML.
        int xPad = (int) (shadowRadius + Math.abs(dx));
        int yPad = (int) (shadowRadius + Math.abs(dy));
        setPadding(xPad, yPad, xPad, yPad);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the bitmap makes the next dispatchDraw build one at the new size.
        shadowBitmap = null;
    }

    private Bitmap buildShadow(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The rectangle is inset by the same amounts as the padding, so it lies under the children
        // and leaves room inside the bitmap for the blur and the offset.
        shadowRect.set(shadowRadius + Math.abs(dx), shadowRadius + Math.abs(dy),
                width - shadowRadius - Math.abs(dx), height - shadowRadius - Math.abs(dy));
        shadowPaint.setColor(shadowColor);
        // The shadow layer paints a blurred, offset copy of the rectangle in the shadow colour
        // beneath the rectangle itself.
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // createBitmap rejects zero sizes, so nothing is drawn until the view has a size.
        if (getWidth() > 0 && getHeight() > 0) {
            if (shadowBitmap == null) {
                shadowBitmap = buildShadow(getWidth(), getHeight());
            }
            // This is drawn before super.dispatchDraw, so the children paint over the shadow.
            canvas.drawBitmap(shadowBitmap, 0, 0, null);
        }
        super.dispatchDraw(canvas);
    }
}
