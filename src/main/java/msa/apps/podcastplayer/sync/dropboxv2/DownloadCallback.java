/*
 * Receives each downloaded file from a DownloadTask in order, posting progress and per-file errors
 * to the event bus, parsing the sync-info file into a SyncInfoEvent and noting whether the
 * database file arrived. On the last call (index == all) it restores settings and, only if the
 * database arrived, reopens DatabaseManager and passes the loaded now-playing uuid to the manager.
 * SyncFinishedEvent is posted last either way.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import java.io.File;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.events.SyncFinishedEvent;
import msa.apps.podcastplayer.sync.events.SyncInfoEvent;
import msa.apps.podcastplayer.sync.events.SyncProgressEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes in a full download (control file, database, preferences). After the last file it puts
 * back this device's download location (saved before the download), reopens the downloaded
 * database and, when the episode now playing there is another one, prepares it.
 */
class DownloadCallback implements TaskCallback {
    final DropboxSyncManager manager;
    /**
     * Set when the file named by the first constant finishes; read only at the last file to decide
     * whether to reopen the database.
     */
    private boolean databaseDownloaded = false;

    DownloadCallback(DropboxSyncManager m) {
        manager = m;
    }

    @Override
    public void onTasksAdded(Collection<SyncFileTask> files) {
    }

    @Override
    public void onTaskFinished(SyncFileTask task, SyncProgressState state, int index, int all) {
        EventBus.getDefault().post(new SyncProgressEvent(index, all, state.toString()));
        if (state == SyncProgressState.DownloadCompleted) {
            if ("fc9b7c6211fc4adc867381e4d426db6a".equals(task.getName())) {
                databaseDownloaded = true;
            } else if ("b70cad6eba2f43d4b0997e40ddff099e".equals(task.getName())) {
                // The local path is where DownloadTask has just moved the finished file; a null
                // parse result posts nothing.
                DeviceSyncInfo info = DeviceSyncInfo.fromJson(manager.readFileContent(task.getPath()));
                if (info != null) {
                    EventBus.getDefault().post(new SyncInfoEvent(info));
                }
            }
        } else {
            // Any state other than DownloadCompleted counts as a failure, and the message names
            // only the local file's base name, e.g. prefs.xml for /data/x/prefs.xml.
            EventBus.getDefault().post(new ResultRecord(String.format(manager.context.getString(R.string.sync_failed),
                    new File(task.getPath()).getName()), -1, MessageType.Error));
        }
        if (index == all) {
            // Runs even when some files failed, and before the database is reopened.
            AppSettings.restoreSettingsFromTempFile(manager.context);
            if (databaseDownloaded) {
                // A failure while reopening or loading is printed and swallowed, so
                // SyncFinishedEvent below is still posted; no now-playing episode passes a null
                // uuid.
                try {
                    DatabaseManager.INSTANCE.reopen(manager.context);
                    Episode nowPlaying = DatabaseManager.INSTANCE.jsonDb.loadNowPlaying();
                    manager.refreshNowPlaying(nowPlaying != null ? nowPlaying.getUuid() : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EventBus.getDefault().post(new SyncFinishedEvent());
        }
    }
}
