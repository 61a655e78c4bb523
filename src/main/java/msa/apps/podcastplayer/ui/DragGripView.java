/*
 * Draws a grid of dots two columns wide with as many rows as fit the padded height, centred in the
 * view, in the gripColor attribute's colour (gray by default) or one set later. It asks for 24 dp
 * on each side unless the parent's measure spec says otherwise.
 */
package msa.apps.podcastplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import msa.apps.podcastplayer.R;

/**
 * A drag handle: two columns of dots that a row's touch listener starts a drag from.
 */
public class DragGripView extends View {

    private static final int COLUMNS = 2;
    private static final int DOT_SIZE_DP = 3;
    private static final int DOT_GAP_DP = 3;
    private static final int MIN_WIDTH_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotGap;

    public DragGripView(Context context) {
        this(context, null);
    }

    public DragGripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Fixed at 3 dp each and turned into pixels once; at density 2 both are 6 px, so one dot
        // plus gap steps 12 px.
        dotSize = DOT_SIZE_DP * density;
        dotGap = DOT_GAP_DP * density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragGripView, defStyleAttr, 0);
        try {
            paint.setColor(a.getColor(R.styleable.DragGripView_gripColor, Color.GRAY));
        } finally {
            a.recycle();
        }
    }

    public void setGripColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_WIDTH_DP,
                getResources().getDisplayMetrics());
        // resolveSize gives 24 dp for wrap_content, the spec's size when exact, and the smaller of
        // the two for an at-most spec.
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec),
                resolveSize(minWidth, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = dotSize + dotGap;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Adding one gap counts the last dot, which needs no gap after it: with 6 px dots and gaps
        // and 60 px of content, (60 + 6) / 12 = 5 rows. At least one row is drawn even when none
        // fits.
        int rows = Math.max(1, (int) ((contentHeight + dotGap) / step));
        float gridWidth = COLUMNS * step - dotGap;
        float gridHeight = rows * step - dotGap;
        // Centres the grid in the padded area; the offset goes negative and dots spill over when
        // the grid is larger.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gridWidth) / 2f;
        float top = getPaddingTop() + (contentHeight - gridHeight) / 2f;
        float radius = dotSize / 2f;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                canvas.drawCircle(left + col * step + radius, top + row * step + radius, radius, paint);
            }
        }
    }
}
