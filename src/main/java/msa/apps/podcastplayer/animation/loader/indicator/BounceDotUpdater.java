/*
 * Animator listener that copies each animated float into one slot of a BounceDotsIndicator's
 * offsets array and asks that indicator to redraw, so the next drawFrame uses the new vertical
 * position.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Updater to bounce the offset on indexed circle.
 */

class BounceDotUpdater implements ValueAnimator.AnimatorUpdateListener{
    final BounceDotsIndicator owner;
    final int index;

    BounceDotUpdater(BounceDotsIndicator owner, int index){
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.offsets[index] = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
