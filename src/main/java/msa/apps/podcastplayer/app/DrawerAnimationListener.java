/*
 * Finishes a drawer width animation started by DrawerToggleClickListener, updating the shared
 * expanded state only for expand animations.
 */
package msa.apps.podcastplayer.app;

import android.view.animation.Animation;

/**
 * Listener for animation done callback.
 */

class DrawerAnimationListener implements Animation.AnimationListener {
    final DrawerToggleClickListener owner;

    DrawerAnimationListener(DrawerToggleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the toggle has already cleared the state for a collapse, nothing is done here.
        // Otherwise the shared DrawMenuFragment.dataLoaded flag is flipped, and the label and
        // footer follow it, showing the collapse text when the flag becomes true.
        if (!owner.animating) {
            DrawMenuFragment.dataLoaded = !DrawMenuFragment.dataLoaded;
            if (DrawMenuFragment.dataLoaded)
                owner.label.setText(R.string.collapse);
            else
                owner.label.setText("");
            owner.fragment.updateFooterVisibility(DrawMenuFragment.dataLoaded);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
