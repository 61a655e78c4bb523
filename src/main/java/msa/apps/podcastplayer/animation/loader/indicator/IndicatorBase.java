package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * A loading indicator drawn into a host view. Subclasses build (and start) their animators in
 * createAnimators and draw one frame in drawFrame; the host calls setAnimationStatus to start,
 * end or cancel them.
 */
public abstract class IndicatorBase {

    public static final int ANIMATION_START = 0;
    public static final int ANIMATION_END = 1;
    public static final int ANIMATION_CANCEL = 2;

    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target == null ? 0 : target.getWidth();
    }

    public int getHeight() {
        return target == null ? 0 : target.getHeight();
    }

    /**
     * Redraws the host; safe from an animator's update on any thread.
     */
    public void invalidate() {
        if (target != null) {
            target.postInvalidate();
        }
    }

    /**
     * Builds the animators once; they start as they are built.
     */
    public void initAnimators() {
        animators = createAnimators();
    }

    public boolean hasAnimators() {
        return animators != null;
    }

    public void setAnimationStatus(int status) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            boolean running = animator.isRunning();
            switch (status) {
                case ANIMATION_START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case ANIMATION_END:
                    if (running) {
                        animator.end();
                    }
                    break;
                case ANIMATION_CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    public abstract List<Animator> createAnimators();

    public abstract void drawFrame(Canvas canvas, Paint paint);
}
