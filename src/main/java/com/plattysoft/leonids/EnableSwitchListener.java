package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Removes the particle field once the system's animator ends or is cancelled.
 */
class EnableSwitchListener extends AnimatorListenerAdapter {

    final ParticleSystem system;

    EnableSwitchListener(ParticleSystem system) {
        this.system = system;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        system.cleanup();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        system.cleanup();
    }
}
