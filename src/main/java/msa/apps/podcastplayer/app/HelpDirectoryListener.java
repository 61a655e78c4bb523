/*
 * Receives the picker's result and puts the directory, joined to oldPath with the platform file
 * separator, into the activity's description field. A null directory leaves the field unchanged.
 */
package msa.apps.podcastplayer.app;

import java.io.File;
import msa.apps.podcastplayer.app.dialog.DirectoryChosenListener;

class HelpDirectoryListener implements
        DirectoryChosenListener {
    final HelpClickListener listener;

    HelpDirectoryListener(HelpClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDirectoryChosen(String pDir, String oldPath) {
        if (pDir != null) {
            listener.activity.descriptionEdit.setText(pDir + File.separator + oldPath);
        }
    }
}
