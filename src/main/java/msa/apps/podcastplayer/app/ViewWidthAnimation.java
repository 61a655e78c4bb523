/*
 * Animates a view's width in a straight line from a start value to an end value over 200 ms, at
 * full parent height, by setting new layout params on each frame.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class ViewWidthAnimation extends Animation {

    final DrawMenuFragment fragment;
    private View view;
    private float startWidth, endWidth;

    public ViewWidthAnimation(DrawMenuFragment drawMenuFragment, View view, float startWidth, float endWidth) {
        this.fragment = drawMenuFragment;
        this.endWidth = endWidth;
        this.startWidth = startWidth;
        this.view = view;
        this.setDuration(200);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, a start of 100 and an end of 300 at interpolated time 0.5 give 100 + 200 *
        // 0.5 = 200 pixels. The int cast drops any fraction.
        float newWidth =
                startWidth
                        + (endWidth - startWidth) * interpolatedTime;
        // Fresh LinearLayout params replace the view's params on each frame, so any margins or
        // weights set earlier are lost.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)newWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.requestLayout();
    }
}
