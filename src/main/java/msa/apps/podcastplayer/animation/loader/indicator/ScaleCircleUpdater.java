/*
 * Animator listener that stores the animated float in one slot of a ScaleCirclesIndicator's scales
 * array and asks it to redraw, so only the circle at that index changes size.
 */
package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Updater to scale the indexed circle.
 */

class ScaleCircleUpdater implements ValueAnimator.AnimatorUpdateListener{
    final ScaleCirclesIndicator owner;
    final int index;

    ScaleCircleUpdater(ScaleCirclesIndicator owner, int index){
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.scales[index] = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
