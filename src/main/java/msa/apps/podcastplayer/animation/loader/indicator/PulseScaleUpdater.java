/*
 * Copies each frame's animated value into the owning PulseCircleIndicator's scale and makes it
 * redraw.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Updater for the scale of the pulse circle.
 */
class PulseScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    final PulseCircleIndicator owner;

    PulseScaleUpdater(PulseCircleIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes a Float, so an int animator here would throw ClassCastException.
        owner.scale = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
