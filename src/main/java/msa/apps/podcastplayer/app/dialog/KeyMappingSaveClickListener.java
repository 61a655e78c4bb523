/*
 * Save button handler for the key mapping dialog: it writes the spinner choices through
 * saveMappings and then closes the dialog.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class KeyMappingSaveClickListener implements View.OnClickListener {

    final KeyMappingDialog dialog;

    KeyMappingSaveClickListener(KeyMappingDialog keyMappingDialog) {
        this.dialog = keyMappingDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.saveMappings();
        dialog.dismiss();
    }
}
