package msa.apps.podcastplayer.app.dialog;

import android.content.Context;

import java.io.File;

/**
 * A folder browser that hands the chosen folder to its listener as parent path and name.
 */
public class DirectoryPickerDialog extends FileBrowserDialog {

    public DirectoryPickerDialog(Context context, final DirectoryChosenListener listener) {
        super(context, "", BrowseMode.Directory, new PathCallback() {
            @Override
            public void setPath(String path) {
                if (listener != null) {
                    File dir = new File(path);
                    listener.onDirectoryChosen(dir.getParent(), dir.getName());
                }
            }
        });
        setShowInfo(false);
    }
}
