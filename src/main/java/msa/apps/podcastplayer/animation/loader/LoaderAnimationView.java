/*
 * Shows a loading animation by hosting an IndicatorBase: the constructor reads the indicator type
 * and colour from styled attributes, onLayout builds the indicator's animators once the view has a
 * size, and onDraw hands the canvas and shared paint to the indicator. The animators follow the
 * view's life: attaching starts them when visible, detaching cancels them, and visibility changes
 * end or restart them. Because setAnimationStatus ignores calls made before the animators exist,
 * the first start happens when they are built in onLayout.
 */
package msa.apps.podcastplayer.animation.loader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.animation.loader.indicator.BounceDotsIndicator;
import msa.apps.podcastplayer.animation.loader.indicator.DotGridIndicator;
import msa.apps.podcastplayer.animation.loader.indicator.IndicatorBase;
import msa.apps.podcastplayer.animation.loader.indicator.PulseCircleIndicator;
import msa.apps.podcastplayer.animation.loader.indicator.RotatingCirclesIndicator;
import msa.apps.podcastplayer.animation.loader.indicator.ScaleCirclesIndicator;

/**
 * Hosts a loading indicator: draws it and runs its animators while the view is visible and
 * attached. The indicator and its colour come from the loaderIndicator and loaderColor attributes.
 */
public class LoaderAnimationView extends View {

    /**
     * Values of the loaderIndicator attribute, mapped to indicator classes by createIndicator.
     */
    public static final int BOUNCE_DOTS = 0;
    public static final int DOT_GRID = 1;
    public static final int PULSE_CIRCLE = 2;
    public static final int ROTATING_CIRCLES = 3;
    public static final int SCALE_CIRCLES = 4;

    /**
     * Size in dp requested for both sides; resolveSize lets the parent's spec cap or override it.
     */
    private static final int DEFAULT_SIZE_DP = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorBase indicator;

    public LoaderAnimationView(Context context) {
        this(context, null);
    }

    public LoaderAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoaderAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoaderAnimationView, defStyleAttr, 0);
        int type;
        int color;
        try {
            type = a.getInt(R.styleable.LoaderAnimationView_loaderIndicator, BOUNCE_DOTS);
            color = a.getColor(R.styleable.LoaderAnimationView_loaderColor, Color.WHITE);
        } finally {
            // Recycled in finally so the TypedArray is given back even if reading an attribute
            // throws.
            a.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        setIndicator(createIndicator(type));
    }

    /**
     * Any value not listed, BOUNCE_DOTS included, gives the bounce dots indicator.
     */
    static IndicatorBase createIndicator(int type) {
        switch (type) {
            case DOT_GRID:
                return new DotGridIndicator();
            case PULSE_CIRCLE:
                return new PulseCircleIndicator();
            case ROTATING_CIRCLES:
                return new RotatingCirclesIndicator();
            case SCALE_CIRCLES:
                return new ScaleCirclesIndicator();
            default:
                return new BounceDotsIndicator();
        }
    }

    public void setIndicator(IndicatorBase indicator) {
        if (this.indicator != null) {
            // The old indicator's running animators are cancelled so they stop posting redraws to
            // this view.
            this.indicator.setAnimationStatus(IndicatorBase.ANIMATION_CANCEL);
        }
        this.indicator = indicator;
        indicator.setTarget(this);
        // A new indicator without animators gets them built in the onLayout that this layout
        // request leads to.
        requestLayout();
        invalidate();
    }

    public IndicatorBase getIndicator() {
        return indicator;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so setting the same visibility again neither restarts nor
        // ends the animators.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (indicator == null) {
                return;
            }
            if (visibility == GONE || visibility == INVISIBLE) {
                // end moves the animators to their final values and stops them, rather than
                // leaving them part way.
                indicator.setAnimationStatus(IndicatorBase.ANIMATION_END);
            } else {
                indicator.setAnimationStatus(IndicatorBase.ANIMATION_START);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The indicators read the size when building their animators, so they are built after the
        // first layout.
        if (!indicator.hasAnimators() && getWidth() > 0 && getHeight() > 0) {
            indicator.initAnimators();
            // initAnimators starts the animators as it builds them, so a view laid out while
            // hidden stops them at once.
            if (getVisibility() != VISIBLE) {
                indicator.setAnimationStatus(IndicatorBase.ANIMATION_END);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            // Restarts animators that an earlier detach cancelled; before the first layout there
            // are none and this does nothing.
            indicator.setAnimationStatus(IndicatorBase.ANIMATION_START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicator.setAnimationStatus(IndicatorBase.ANIMATION_CANCEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saved and restored around drawFrame so any transform or clip the indicator applies does
        // not outlive the frame.
        int saveCount = canvas.save();
        indicator.drawFrame(canvas, paint);
        canvas.restoreToCount(saveCount);
    }
}
