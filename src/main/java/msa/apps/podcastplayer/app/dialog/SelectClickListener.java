package msa.apps.podcastplayer.app.dialog;

import android.view.View;

/**
 * In File mode it does nothing until a file is selected, then reports that file's path; in
 * Directory mode it reports the current directory. Both paths close the dialog, and the callback
 * is optional.
 */
class SelectClickListener implements View.OnClickListener {

    final FileBrowserDialog dialog;

    SelectClickListener(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.mode == BrowseMode.File) {
            if (dialog.selectedFile == null) {
                return;
            }
            if (dialog.pathCallback != null)
                dialog.pathCallback.setPath(dialog.selectedFile.getAbsolutePath());
            dialog.dismiss();
        } else {
            if (dialog.pathCallback != null)
                dialog.pathCallback.setPath(dialog.currentDir.getAbsolutePath());
            dialog.dismiss();
        }
    }
}
