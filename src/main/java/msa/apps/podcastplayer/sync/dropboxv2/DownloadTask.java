package msa.apps.podcastplayer.sync.dropboxv2;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Downloads each file of the sync folder over its local file, one after the other in the
 * background. A file is written beside its target first and replaces it only when whole, so a
 * failed download leaves the local file as it was.
 */
public class DownloadTask extends AsyncTask<SyncFileTask, Void, Void> {
    private final DropboxClient client;
    private final TaskCallback callback;

    public DownloadTask(DropboxClient client, TaskCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(SyncFileTask... files) {
        callback.onTasksAdded(Arrays.asList(files));
        for (int i = 0; i < files.length; i++) {
            SyncProgressState state = download(files[i]) ? SyncProgressState.DownloadCompleted : SyncProgressState.DownloadError;
            callback.onTaskFinished(files[i], state, i + 1, files.length);
        }
        return null;
    }

    /** False with no token, a file missing in the folder, or a failed call. */
    private boolean download(SyncFileTask file) {
        DbxClientV2 dbx = client.getDbxClient();
        if (dbx == null) {
            Logger.warn("download skipped, no account: " + file.getName());
            return false;
        }
        File target = new File(file.getPath());
        File part = new File(target.getPath() + ".part");
        try {
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(part)) {
                dbx.files().download(SyncFolderSettings.getRemotePath(file.getName())).download(out);
            }
            return part.renameTo(target);
        } catch (DbxException | IOException e) {
            Logger.error("download failed: " + file.getName(), e);
            part.delete();
            return false;
        }
    }
}
