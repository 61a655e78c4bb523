/*
 * Cancel button handler for the color picker dialog: it closes the dialog without calling the
 * color listener, so no choice is reported.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class ColorDialogCancelClickListener implements View.OnClickListener {

    final ColorPickerDialog fragment;

    ColorDialogCancelClickListener(ColorPickerDialog colorPickerDialog) {
        fragment = colorPickerDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
    }
}
