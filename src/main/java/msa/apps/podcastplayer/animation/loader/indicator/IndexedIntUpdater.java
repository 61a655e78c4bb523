package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Stores the animated int value at the given index of the owner's
 * int values and redraws the owner.
 *
 */

class IndexedIntUpdater implements ValueAnimator.AnimatorUpdateListener{
    final IndicatorState owner;
    final int index;

    IndexedIntUpdater(IndicatorState owner, int index){
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Works only with an animator built by ofInt, or the cast fails; index must lie within
        // intValues.
        owner.intValues[index] = (int) animation.getAnimatedValue();
        owner.invalidate();
    }
}
