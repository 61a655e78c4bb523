/*
 * Draws a ring track, a clockwise progress arc from 12 o'clock and a round thumb at the arc's end,
 * and turns touches on the ring into progress. A press counts only inside a band around the ring.
 * From then until lift or cancel, each move maps the touch angle to a value through angleOf and
 * progressAt. setProgressInternal is the one place progress changes: it clamps to 0..max, redraws
 * and tells the listener, with fromUser true only for touches. Centre and radius are recomputed
 * from size and padding on each use.
 */
package msa.apps.podcastplayer.ui.circularSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import msa.apps.podcastplayer.R;

/**
 * A seek bar bent into a circle: progress runs clockwise from 12 o'clock, and a touch on the ring
 * sets the progress of the angle touched.
 */
public class CircularSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * One and a half stroke widths. radius() subtracts it so the thumb stays inside the view.
     */
    private final float thumbRadius;

    private int max = 100;
    private int progress;
    private boolean tracking;
    private CircularSeekBarListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float strokeWidth;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar, defStyleAttr, 0);
        try {
            // max stays at least 1 here and in setMax, so the divisions by max in onDraw and
            // progressAt never divide by zero.
            max = Math.max(1, a.getInt(R.styleable.CircularSeekBar_csbMax, 100));
            progress = Math.max(0, Math.min(max, a.getInt(R.styleable.CircularSeekBar_csbProgress, 0)));
            trackPaint.setColor(a.getColor(R.styleable.CircularSeekBar_csbTrackColor, Color.GRAY));
            int progressColor = a.getColor(R.styleable.CircularSeekBar_csbProgressColor, Color.rgb(0x33, 0xb5, 0xe5));
            progressPaint.setColor(progressColor);
            thumbPaint.setColor(progressColor);
            strokeWidth = a.getDimension(R.styleable.CircularSeekBar_csbStrokeWidth, 4 * density);
        } finally {
            a.recycle();
        }
        thumbRadius = strokeWidth * 1.5f;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnSeekBarChangeListener(CircularSeekBarListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            // The listener hears this clamp as a change not made by the user.
            setProgressInternal(this.max, false);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    private void setProgressInternal(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        // An unchanged value returns early, so the listener only hears real changes; during a drag
        // many moves map to the same value.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the smaller content side, less the thumb radius: 200x160 content with a 12 px thumb
        // gives a radius of 68.
        return Math.min(w, h) / 2f - thumbRadius;
    }

    /**
     * Degrees clockwise from 12 o'clock (0 up to 360) of a point seen from the centre.
     */
    static float angleOf(float dx, float dy) {
        // atan2 gets x and then -y, so 0 points up and angles grow clockwise on a y-down screen:
        // straight up gives 0, right 90, below 180, and left -90, which becomes 270.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        return (float) degrees;
    }

    /**
     * The progress for a point (view coordinates) on the ring.
     */
    public int progressAt(float x, float y) {
        float angle = angleOf(x - centerX(), y - centerY());
        // The angle scales linearly to progress: 90 degrees with max 100 gives 25. A touch just
        // left of 12 o'clock, at 359.8 degrees, rounds to 100, and min keeps such results at max.
        return Math.min(max, Math.round(angle / 360f * max));
    }

    private boolean isOnRing(float x, float y) {
        float dx = x - centerX();
        float dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        float r = radius();
        float slack = thumbRadius * 2;
        // The band reaches two thumb radii inside and outside the ring: with a 12 px thumb and
        // radius 68, a press counts from 44 to 92 px from the centre.
        return distance >= r - slack && distance <= r + slack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnRing(event.getX(), event.getY())) {
                    // Returning false for a press off the ring leaves the gesture to views
                    // beneath, and this view gets no more of it.
                    return false;
                }
                tracking = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The press itself jumps progress to the touched angle.
                setProgressInternal(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgressInternal(progressAt(event.getX(), event.getY()), true);
                }
                // After a press that was refused, moves are refused too.
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracking check pairs every stop callback with an earlier start.
                if (tracking) {
                    tracking = false;
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        // A view too small to hold the thumb has no ring to draw.
        if (r <= 0) {
            return;
        }
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        float sweep = 360f * progress / max;
        canvas.drawArc(arcRect, -90f, sweep, false, progressPaint);
        // cos and sin measure from 3 o'clock, hence the 90 degree shift: sweep 0 puts the thumb at
        // (cx, cy - r), the top of the ring.
        double rad = Math.toRadians(sweep - 90f);
        canvas.drawCircle(cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), thumbRadius, thumbPaint);
    }
}
