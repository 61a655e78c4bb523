/*
 * Confirm button handler for the color picker dialog: it reports the current choice, if anyone
 * listens, and then closes the dialog.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class ColorDialogConfirmClickListener implements View.OnClickListener {

    final ColorPickerDialog fragment;

    ColorDialogConfirmClickListener(ColorPickerDialog colorPickerDialog) {
        fragment = colorPickerDialog;
    }

    @Override
    public void onClick(View view) {
        // theme_names and theme_values are read as parallel arrays, so both need an entry at
        // selectedIndex; with no listener the dialog simply closes.
        if (fragment.colorListener != null) {
            String colorName = fragment.colorLabels[fragment.selectedIndex];
            String colorCode = fragment.colorValues[fragment.selectedIndex];
            fragment.colorListener.onColorPicked(fragment.selectedIndex, colorName, colorCode);
        }
        fragment.dismiss();
    }
}
