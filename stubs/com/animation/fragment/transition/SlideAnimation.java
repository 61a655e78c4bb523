// Stand-in for an unserved fragment animation library: a small fragment-move animation for
// Fragment.onCreateAnimation. create(direction, enter, duration) slides the fragment's view in
// (enter) or out over duration ms; direction 1 = up, 2 = down, 3 = left, 4 = right.
package com.animation.fragment.transition;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideAnimation {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private SlideAnimation() {
    }

    public static Animation create(int direction, boolean enter, long duration) {
        float fromX = 0f, toX = 0f, fromY = 0f, toY = 0f;
        switch (direction) {
            case UP:
                if (enter) fromY = 1f; else toY = -1f;
                break;
            case DOWN:
                if (enter) fromY = -1f; else toY = 1f;
                break;
            case LEFT:
                if (enter) fromX = 1f; else toX = -1f;
                break;
            default:
                if (enter) fromX = -1f; else toX = 1f;
                break;
        }
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
