/*
 * A layer drawable that tints all its layers with one color using SRC_ATOP. It darkens the tint
 * while pressed or focused. Because isStateful returns true, state changes reach onStateChange,
 * which reapplies the filter each time.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorCircleDrawable extends LayerDrawable {

    private int color;

    public ColorCircleDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    /**
     * Scales only the HSV value by 0.7 and keeps hue and saturation. For example, a value of 1.0
     * becomes 0.7.
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }


    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isSelected = false;
        // A single pressed or focused entry anywhere in the state set is enough to pick the darker
        // tint.
        for (int i = 0; i < states.length; i++) {
            switch (states[i]) {
                case android.R.attr.state_pressed:
                case android.R.attr.state_focused:
                    isSelected = true;
                    break;
            }
        }
        if (isSelected) {
            int dark = darkenColor(color);
            super.setColorFilter(dark, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onStateChange(states);
    }
}
