/*
 * Copies each frame's animated value into the owning PulseCircleIndicator's alpha and makes it
 * redraw.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Updater for the alpha of the pulse circle.
 */
class PulseAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final PulseCircleIndicator owner;

    PulseAlphaUpdater(PulseCircleIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes an Integer, so a float animator here would throw ClassCastException.
        owner.alpha = (int) animation.getAnimatedValue();
        owner.invalidate();
    }
}
