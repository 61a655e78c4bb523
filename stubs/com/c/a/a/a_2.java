// Stand-in for an unserved (obfuscated) fragment animation library: a small fragment-move
// animation for Fragment.onCreateAnimation. a(direction, enter, duration) slides the fragment's
// view in (enter) or out over duration ms, as SlideAnimation.create does (3 = left).
package com.c.a.a;

import android.view.animation.Animation;

import com.animation.fragment.transition.SlideAnimation;

public final class a_2 {

    private a_2() {
    }

    public static Animation a(int direction, boolean enter, long duration) {
        return SlideAnimation.create(direction, enter, duration);
    }
}
