/*
 * Draws a horizontal track, a filled part up to the thumb, and a thumb that grows while dragged,
 * with a popup bubble over the thumb showing the formatted value. Touch handling decides when a
 * drag starts: at once, after the tap timeout in a scrolling container, as soon as the finger
 * moves past the touch slop, or on lift for a plain tap. startDrag and stopDrag bracket each drag,
 * telling the listener and showing or hiding the bubble. Every progress change goes through the
 * private setProgress, which clamps, redraws, moves the bubble and notifies. Both track ends are
 * inset by the pressed thumb radius.
 */
package msa.apps.podcastplayer.ui.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

/**
 * A seek bar (0 to max) whose thumb shows its formatted value in a bubble above it while dragged.
 * In a scrolling container a press only starts a drag once it has been held for the tap timeout,
 * so the container can still scroll.
 */
public class DiscreteSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These sizes are fixed at 2, 6 and 9 dp, which is 4, 12 and 18 px at density 2.
     */
    private final float trackHeight;
    private final float thumbRadius;
    private final float thumbPressedRadius;

    private int max = 100;
    private int progress;
    /**
     * Starts true, so a press waits for the timeout unless setIsInScrollingContainer(false) is
     * called.
     */
    private boolean inScrollingContainer = true;
    private boolean dragging;
    /**
     * The x of the latest press, read when the delayed start fires.
     */
    private float downX;
    private DiscreteSeekBarListener listener;
    private DiscreteSeekBarFormatter formatter = new DefaultFormatter();
    private PopupWindow indicator;
    private TextView indicatorText;

    /**
     * Posted on press, and removed on a move past slop, on lift, on cancel and on detach. If it
     * fires, the drag begins where the finger first went down.
     */
    private final Runnable startDragAfterTimeout = new Runnable() {
        @Override
        public void run() {
            startDrag(downX);
        }
    };

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyleAttr, 0);
        int progressColor;
        try {
            // max stays at least 1 here and in setMax, so thumbX never divides by zero.
            max = Math.max(1, a.getInt(R.styleable.DiscreteSeekBar_dsbMax, 100));
            progress = Math.max(0, Math.min(max, a.getInt(R.styleable.DiscreteSeekBar_dsbProgress, 0)));
            progressColor = a.getColor(R.styleable.DiscreteSeekBar_dsbProgressColor, Color.rgb(0xff, 0x40, 0x81));
            trackPaint.setColor(a.getColor(R.styleable.DiscreteSeekBar_dsbTrackColor, Color.argb(0x66, 0x80, 0x80, 0x80)));
        } finally {
            a.recycle();
        }
        progressPaint.setColor(progressColor);
        thumbPaint.setColor(progressColor);
        trackHeight = 2 * density;
        thumbRadius = 6 * density;
        thumbPressedRadius = 9 * density;
        setFocusable(true);
    }

    public void setOnProgressChangeListener(DiscreteSeekBarListener listener) {
        this.listener = listener;
    }

    public void setNumericTransformer(DiscreteSeekBarFormatter formatter) {
        // Passing null brings back the formatter that shows the raw value.
        this.formatter = formatter != null ? formatter : new DefaultFormatter();
    }

    /**
     * In a scrolling container a press waits for the tap timeout before it drags the thumb.
     */
    public void setIsInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            // Lowering max below progress pulls progress to the new max, reported as not made by
            // the user.
            setProgress(this.max, false);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        // The bubble moves only during a drag; other changes just redraw.
        updateIndicator();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The text the indicator shows for a value.
     */
    public String formatValue(int value) {
        // The formatter picks its string form, or its number turned into text.
        if (formatter.useStringTransform()) {
            return formatter.transformToString(value);
        }
        return String.valueOf(formatter.transform(value));
    }

    private float trackLeft() {
        // Both ends sit a pressed-thumb radius in from the padding, so the enlarged thumb at 0 or
        // at max stays inside the view.
        return getPaddingLeft() + thumbPressedRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbPressedRadius;
    }

    /**
     * The progress at a horizontal position in the view.
     */
    public int progressAt(float x) {
        float left = trackLeft();
        float width = trackRight() - left;
        // Before layout the track has no width, so the current progress is returned unchanged.
        if (width <= 0) {
            return progress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        // x is held to the track, then scaled: with a track from 18 to 218 px, x 68 gives 0.25,
        // which is progress 25 with max 100.
        return Math.round(fraction * max);
    }

    private float thumbX() {
        return trackLeft() + (trackRight() - trackLeft()) * progress / max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every press returns true, so the rest of the gesture's events arrive here.
                downX = event.getX();
                if (inScrollingContainer) {
                    // Waiting one tap timeout lets a scrolling parent take a scroll first; it then
                    // sends a cancel, which drops the pending start.
                    postDelayed(startDragAfterTimeout, ViewConfiguration.getTapTimeout());
                } else {
                    startDrag(downX);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(progressAt(event.getX()), true);
                } else if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(startDragAfterTimeout);
                    startDrag(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startDragAfterTimeout);
                // A lift before any drag runs a whole start, change and stop cycle, so the
                // listener sees a tap as a short drag.
                if (!dragging) {
                    // a tap moves the thumb to the place tapped
                    startDrag(event.getX());
                }
                stopDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDragAfterTimeout);
                // A cancel ends any drag where it stands, without moving the thumb.
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float x) {
        // The guard keeps the start callback from firing twice, for instance when a slop move and
        // the delayed start both try.
        if (dragging) {
            return;
        }
        dragging = true;
        setPressed(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
        // The listener's start comes before this change, so its first user change falls inside the
        // drag.
        setProgress(progressAt(x), true);
        showIndicator();
        // Redraws even when progress is unchanged, because the thumb grows to its pressed size.
        invalidate();
    }

    private void stopDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        setPressed(false);
        hideIndicator();
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
        // Redraws so the thumb shrinks back.
        invalidate();
    }

    private void showIndicator() {
        // A popup needs the window token of an attached view; without one no bubble is shown.
        if (getWindowToken() == null) {
            return;
        }
        // The bubble and its popup are made once and reused; the bubble takes the progress colour
        // current at that moment.
        if (indicator == null) {
            indicatorText = new TextView(getContext());
            indicatorText.setTextColor(Color.WHITE);
            indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            indicatorText.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            indicatorText.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(progressPaint.getColor());
            bubble.setCornerRadius(pad * 2);
            indicatorText.setBackground(bubble);
            // false makes the popup unfocusable, and with setTouchable(false) touches keep
            // reaching the seek bar.
            indicator = new PopupWindow(indicatorText, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            indicator.setTouchable(false);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        // setProgress also calls this, so it must do nothing outside a drag, before the popup
        // exists, or when detached.
        if (indicator == null || !dragging || getWindowToken() == null) {
            return;
        }
        indicatorText.setText(formatValue(progress));
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring without limits gives the bubble's own size, which is needed to centre it
        // before it shows.
        indicatorText.measure(spec, spec);
        int[] location = new int[2];
        getLocationInWindow(location);
        // Window coordinates: the bubble is centred over the thumb, with its bottom at the view's
        // top edge.
        int x = location[0] + (int) thumbX() - indicatorText.getMeasuredWidth() / 2;
        int y = location[1] - indicatorText.getMeasuredHeight();
        if (indicator.isShowing()) {
            // -1 keeps the popup's current width and height while it moves.
            indicator.update(x, y, -1, -1);
        } else {
            indicator.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void hideIndicator() {
        if (indicator != null && indicator.isShowing()) {
            indicator.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending start must not fire once detached, and the popup belongs to the window being
        // left.
        removeCallbacks(startDragAfterTimeout);
        hideIndicator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the pressed thumb's diameter plus padding, 36 px plus padding at density 2;
        // width takes what the parent offers.
        int height = (int) (thumbPressedRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();
        float thumb = thumbX();
        float half = trackHeight / 2f;
        canvas.drawRect(left, cy - half, right, cy + half, trackPaint);
        canvas.drawRect(left, cy - half, thumb, cy + half, progressPaint);
        canvas.drawCircle(thumb, cy, dragging ? thumbPressedRadius : thumbRadius, thumbPaint);
    }

    /**
     * Shows progress as-is.
     */
    private static class DefaultFormatter extends DiscreteSeekBarFormatter {
        @Override
        public int transform(int value) {
            return value;
        }
    }
}
