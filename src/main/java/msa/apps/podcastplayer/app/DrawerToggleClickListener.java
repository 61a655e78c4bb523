/*
 * Animates the drawer between widths of 280 dp and 64 dp on each click, using the shared
 * DrawMenuFragment.dataLoaded flag as the expanded state. A collapse clears the flag, the label
 * and the footer at once and sets animating, so DrawerAnimationListener leaves them alone. An
 * expand leaves the flag for that listener to flip when the animation ends.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener for icon to collapse drawer menu.
 */

class DrawerToggleClickListener implements View.OnClickListener {
    final TextView label;
    final DrawMenuFragment fragment;
    /**
     * Set by a collapse click and cleared on the next click; DrawerAnimationListener reads it to
     * skip its own state change.
     */
    boolean animating;

    DrawerToggleClickListener(DrawMenuFragment fragment, TextView collapseTextView) {
        this.fragment = fragment;
        this.label = collapseTextView;
        animating = false;
    }

    @Override
    public void onClick(View v) {
        int width;
        if (!DrawMenuFragment.dataLoaded)
            width = fragment.dpToPx(280);
        else
            width = fragment.dpToPx(64);

        animating = false;
        if (DrawMenuFragment.dataLoaded) {
            DrawMenuFragment.dataLoaded = false;
            animating = true;
            label.setText("");
            fragment.updateFooterVisibility(DrawMenuFragment.dataLoaded);
        }

        View innerView = fragment.getView();
        // The animation starts from the view's current width, so a click during an animation
        // continues from wherever the view is.
        ViewWidthAnimation anim = new ViewWidthAnimation(fragment, innerView, innerView.getWidth(), width);
        anim.setAnimationListener(new DrawerAnimationListener(this));
        innerView.startAnimation(anim);

    }
}
