/*
 * Click handler that closes its owning file browser dialog without passing any path to its
 * callback.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {


    /**
     * parent dialog
     */
    final FileBrowserDialog dialog;

    CancelClickListener(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
