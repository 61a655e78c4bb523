/*
 * Receives the folder chosen in the directory picker and writes its full path into the activity's
 * passwordInput field, reaching the activity through the BrowseFolderClickListener that opened the
 * picker.
 */
package msa.apps.podcastplayer.app;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.DirectoryChosenListener;

class FolderSelectedListener implements DirectoryChosenListener {

    final BrowseFolderClickListener listener;

    FolderSelectedListener(BrowseFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDirectoryChosen(String path, String title) {

        // A null path leaves the field unchanged; otherwise, for example, "/sdcard" and "Podcasts"
        // become "/sdcard/Podcasts" with the platform separator.
        if (path != null) {

            this.listener.activity.passwordInput.setText(path + File.separator + title);
        }
    }
}
