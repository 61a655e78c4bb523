/*
 * Handles a tap on a listed entry: a readable directory becomes the current directory and the list
 * reloads, while a file becomes the selection and its row is highlighted.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {


    /**
     * parent dialog
     */
    final FileBrowserDialog dialog;

    FileItemClickListener(FileBrowserDialog fileBrowserDialog) {
        dialog = fileBrowserDialog;
    }

    @Override
    public void onItemClick(AdapterView arg0, View v, int index, long arg3) {
        // Cleared first, so a tap on an unreadable directory, or on an item that is neither file
        // nor directory, leaves nothing selected.
        dialog.selectedIndex = -1;

        String fileName = ((FileEntry) dialog.entries.get(index)).name;

        final File file = new File(dialog.currentDir + "/" + fileName);

        if (file.isDirectory()) {
            if (file.canRead()) {
                dialog.currentDir = new File(file + "");
                dialog.loadEntries();
                dialog.adapter.notifyDataSetChanged();
                dialog.updateInfo();
            }
        } else if (file.isFile()) {
            dialog.selectedFile = file;
            dialog.selectedIndex = index;
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
