/*
 * Attached to the up button; calls refresh, which moves to the parent directory, reloads the
 * entries and updates the path text.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

/**
* listener to up button
*/
class RefreshClickListener implements View.OnClickListener {

    /**
     * parent dialog
     */
    final FileBrowserDialog dialog;

    RefreshClickListener(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;

    }

    @Override
    public void onClick(View v) {
        dialog.refresh();
    }
}
