/*
 * Animator listener that writes the animated float into the owning RotatingCirclesIndicator's
 * shared scale field and asks it to redraw, so all three circles resize together.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Updater for the scale of the rotating circles.
 */

class RotatingCirclesUpdater implements ValueAnimator.AnimatorUpdateListener{
    final RotatingCirclesIndicator owner;

    RotatingCirclesUpdater(RotatingCirclesIndicator owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.scale = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
