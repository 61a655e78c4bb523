package msa.apps.podcastplayer.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades a view in (show) or out (hide) over the given duration. A shown view becomes VISIBLE as
 * the fade starts; a hidden one becomes GONE once the fade ends.
 */
public class ShowHideAnimation extends Animation implements Animation.AnimationListener {

    private final View view;
    private final boolean show;

    public ShowHideAnimation(View view, boolean show, int durationMs) {
        this.view = view;
        this.show = show;
        setDuration(durationMs);
        setAnimationListener(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.setAlpha(show ? interpolatedTime : 1f - interpolatedTime);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
