/*
 * Runs on an AsyncTask worker: hands the callback the whole file list, then uploads the files in
 * array order, reporting each with its 1-based index. Each upload streams the local file to the
 * path SyncFolderSettings builds from the task's name.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Uploads each local file to its name in the sync folder, replacing the copy there, one after
 * the other in the background.
 */
public class UploadTask extends AsyncTask<SyncFileTask, Void, Void> {
    private final DropboxClient client;
    private final TaskCallback callback;

    public UploadTask(DropboxClient client, TaskCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(SyncFileTask... files) {
        callback.onTasksAdded(Arrays.asList(files));
        for (int i = 0; i < files.length; i++) {
            // A failed file does not stop the loop; later files are still tried. With no files
            // only onTasksAdded is called, so no index == all call ever comes.
            SyncProgressState state = upload(files[i]) ? SyncProgressState.UploadCompleted : SyncProgressState.UploadError;
            callback.onTaskFinished(files[i], state, i + 1, files.length);
        }
        return null;
    }

    /** False with no token, no local file, or a failed call. */
    private boolean upload(SyncFileTask file) {
        DbxClientV2 dbx = client.getDbxClient();
        File local = new File(file.getPath());
        // Checked before opening a stream, so a missing path or a directory is reported as
        // UploadError without any network call.
        if (dbx == null || !local.isFile()) {
            Logger.warn("upload skipped: " + file.getPath());
            return false;
        }
        try (InputStream in = new FileInputStream(local)) {
            // OVERWRITE replaces any copy already at that path; the folder is the last one read or
            // set in SyncFolderSettings.
            dbx.files().uploadBuilder(SyncFolderSettings.getRemotePath(file.getName()))
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(in);
            return true;
        } catch (DbxException | IOException e) {
            Logger.error("upload failed: " + file.getName(), e);
            return false;
        }
    }
}
