/*
 * Relays taps in the color picker view to the dialog, keeping its selected index and name current.
 */
package msa.apps.podcastplayer.app.dialog;

import msa.apps.podcastplayer.ui.colorpickerview.ColorPickerListener;

class ColorPickerColorListener implements ColorPickerListener {

    final ColorPickerDialog fragment;

    ColorPickerColorListener(ColorPickerDialog colorPickerDialog) {
        this.fragment = colorPickerDialog;
    }

    @Override
    public void onColorPicked(int index) {
        fragment.selectedIndex = index;
        // selectedName gets the theme value, not the display label, which is the string the dialog
        // searches for when it preselects an entry.
        fragment.selectedName = fragment.colorValues[fragment.selectedIndex];
    }
}
