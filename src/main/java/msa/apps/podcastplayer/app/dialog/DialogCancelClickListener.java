/*
 * Cancel button handler for the key mapping dialog: it dismisses the dialog without calling
 * saveMappings, so PlaybackActionMap is left as it was.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

    final KeyMappingDialog dialog;

    DialogCancelClickListener(KeyMappingDialog keyMappingDialog) {
        this.dialog = keyMappingDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
