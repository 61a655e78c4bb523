/*
 * Opens a directory picker on click and sizes its window to fill the screen; the chosen directory
 * is written back through HelpDirectoryListener.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.ViewGroup;
import msa.apps.podcastplayer.app.dialog.DirectoryPickerDialog;

class HelpClickListener implements View.OnClickListener {
    final YoutubePodcastInputActivity activity;

    HelpClickListener(YoutubePodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DirectoryPickerDialog directoryPicker = new DirectoryPickerDialog(
                activity, new HelpDirectoryListener(this));
        directoryPicker.show();
        // Runs after show(), making the picker's window match its parent in both width and height.
        directoryPicker.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
