/*
 * Draws a progress value as a pie: a background disc, a wedge growing clockwise from 12 o'clock
 * whose angle is progress out of max, and a circle outline on top. XML attributes give the
 * starting max, progress, colours and stroke width. setProgress and setMax keep progress inside
 * 0..max and redraw. onMeasure keeps the view square, and onDraw derives the outline and wedge
 * bounds from the padding and the stroke width on every draw.
 */
package msa.apps.podcastplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import msa.apps.podcastplayer.R;

/**
 * A pie that fills clockwise from 12 o'clock with the progress (0 to max, 100 by default) inside
 * a circle outline.
 */
public class ProgressPieView extends View {

    /**
     * Size used when the parent leaves it open; at density 2 it is 48 px.
     */
    private static final int DEFAULT_SIZE_DP = 24;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final RectF innerBounds = new RectF();

    private int max = 100;
    private int progress;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressPieView, defStyleAttr, 0);
        try {
            max = a.getInt(R.styleable.ProgressPieView_ppvMax, 100);
            progress = a.getInt(R.styleable.ProgressPieView_ppvProgress, 0);
            progressPaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvProgressColor, Color.rgb(0x33, 0xb5, 0xe5)));
            backgroundPaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvBackgroundColor, Color.TRANSPARENT));
            strokePaint.setColor(a.getColor(R.styleable.ProgressPieView_ppvStrokeColor, Color.rgb(0x33, 0xb5, 0xe5)));
            // The default stroke is 1.5 dp, which is 3 px at density 2.
            strokePaint.setStrokeWidth(a.getDimension(R.styleable.ProgressPieView_ppvStrokeWidth, 1.5f * density));
        } finally {
            a.recycle();
        }
        progressPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // This runs after max is read, so an XML progress above max or below 0 is cut into 0..max.
        progress = clamp(progress);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(int progress) {
        int value = clamp(progress);
        // Only a real change redraws: 150 with max 100 clamps to 100, and setting 100 again draws
        // nothing new.
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max must be positive: " + max);
        }
        this.max = max;
        // Lowering max below progress pulls progress down with it: progress 80 and a new max of 50
        // gives 50, a full pie.
        progress = clamp(progress);
        invalidate();
    }

    /**
     * The filled angle in degrees for the current progress.
     */
    public float getSweepAngle() {
        // Float maths keeps fractions: progress 25 of 100 gives 90 degrees, a quarter from 12 to 3
        // o'clock.
        return 360f * progress / max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        // The smaller side wins so the view stays square; an exact 100x60 request gives 60x60.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke straddles the oval's edge, so the oval is inset by half the stroke to keep the
        // whole line inside the padding.
        float half = strokePaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The wedge sits a further 1.5 strokes inside the outline, leaving a gap ring; a 3 px
        // stroke gives a 4.5 px gap.
        float inset = strokePaint.getStrokeWidth() * 1.5f;
        innerBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // Draw order matters: background first, wedge over it, outline last so it stays on top.
        canvas.drawOval(bounds, backgroundPaint);
        // -90 degrees is 12 o'clock in canvas angles, and true joins the arc to the centre to make
        // a wedge.
        canvas.drawArc(innerBounds, -90f, getSweepAngle(), true, progressPaint);
        canvas.drawOval(bounds, strokePaint);
    }
}
