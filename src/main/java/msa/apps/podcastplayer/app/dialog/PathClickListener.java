/*
 * A tap on the path title calls refresh, which moves the dialog to the parent directory and
 * reloads it.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

class PathClickListener implements View.OnClickListener {


    /**
     * parent dialog
     */
    final FileBrowserDialog dialog;

    PathClickListener(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.refresh();
    }
}
