/*
 * Lets property animators drive a ProgressSpinner's showingness by passing through to its getter
 * and setter.
 */
package android.support.wearable.view;

import android.util.Property;

/**
 * Animates a {@link ProgressSpinner}'s showingness (0 hidden to 1 shown).
 */
class ShowingnessProperty extends Property<ProgressSpinner, Float> {
    ShowingnessProperty(Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(ProgressSpinner spinner) {
        return spinner.getShowingness();
    }

    @Override
    public void set(ProgressSpinner spinner, Float value) {
        spinner.setShowingness(value);
    }
}
