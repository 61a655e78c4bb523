/*
 * Draws twelve round-capped spokes about the centre and moves a step counter on with a Runnable
 * that posts itself again while the view is attached to a window. Each step triggers a redraw in
 * which the spoke at the current step is the brightest and the others fade with age.
 */
package msa.apps.podcastplayer.ui.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Twelve spokes of fading white turning step by step, one turn in (1000 / speed) ms.
 */
class SpinView extends View {

    private static final int SPOKES = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private int step;
    private long frameDelay;
    private boolean running;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // Wraps from 11 back to 0, and posts itself again only while the view is attached.
            step = (step + 1) % SPOKES;
            invalidate();
            if (running) {
                postDelayed(this, frameDelay);
            }
        }
    };

    SpinView(Context context, int speed) {
        super(context);
        // 40 dp in pixels; the spoke stroke is a twelfth of that.
        size = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 12f);
        // Integer division: at speed 1 a step takes 1000 / 12 = 83 ms, or 996 ms for a full turn;
        // at speed 2 it takes 41 ms. Speeds below 1 count as 1.
        frameDelay = 1000L / SPOKES / Math.max(1, speed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        postDelayed(advance, frameDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        // Removing pending callbacks as well as clearing the flag means no step runs after detach.
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the round caps stay inside the view.
        float outer = Math.min(cx, cy) - paint.getStrokeWidth();
        float inner = outer / 2f;
        for (int i = 0; i < SPOKES; i++) {
            // Age 0 is the current spoke at alpha 255; age 11 falls to 255 - 2200 / 12 = 72.
            int age = (step - i + SPOKES) % SPOKES;
            paint.setAlpha(255 - age * 200 / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            canvas.drawLine(cx, cy - inner, cx, cy - outer, paint);
            canvas.restore();
        }
    }
}
