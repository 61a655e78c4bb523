package com.plattysoft.leonids;

import android.animation.ValueAnimator;

/**
 * This will be used to update the system periodically (or as fast as possible)
 */
class ParticleSystemUpdater implements ValueAnimator.AnimatorUpdateListener {

    final ParticleSystem system;

    ParticleSystemUpdater(ParticleSystem system) {
        this.system = system;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is already elapsed ms, not a fraction, so it is passed straight
        // through.
        int miliseconds = (Integer) animation.getAnimatedValue();
        // Let's update, easy peasy
        system.update(miliseconds);
    }

}
