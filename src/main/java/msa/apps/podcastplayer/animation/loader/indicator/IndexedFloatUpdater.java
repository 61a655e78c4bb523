package msa.apps.podcastplayer.animation.loader.indicator;

import android.animation.ValueAnimator;

/**
 * Stores the animated float value at the given index of the owner's
 * float values and redraws the owner.
 *
 */

class IndexedFloatUpdater implements ValueAnimator.AnimatorUpdateListener{
    final IndicatorState owner;
    final int index;

    IndexedFloatUpdater(IndicatorState owner, int index){
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Works only with an animator built by ofFloat, where the cast holds; index must lie
        // within floatValues.
        owner.floatValues[index] = (float) animation.getAnimatedValue();
        owner.invalidate();
    }
}
