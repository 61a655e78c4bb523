/*
 * Turns each UploadTask result into a SyncProgressEvent and, for an UploadError, an error
 * ResultRecord naming the local file's base name. After the last file it posts the manager's
 * current sync info and then SyncFinishedEvent, whether or not any file failed.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import java.io.File;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.events.SyncFinishedEvent;
import msa.apps.podcastplayer.sync.events.SyncInfoEvent;
import msa.apps.podcastplayer.sync.events.SyncProgressEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports an upload to the sync screen: progress for each file, an error message for a failed
 * one, and at the end this device's sync info and the finish.
 */
class UploadCallback implements TaskCallback {
    final DropboxSyncManager manager;

    UploadCallback(DropboxSyncManager m) {
        manager = m;
    }

    @Override
    public void onTasksAdded(Collection<SyncFileTask> files) {
    }

    @Override
    public void onTaskFinished(SyncFileTask task, SyncProgressState state, int index, int all) {
        EventBus.getDefault().post(new SyncProgressEvent(index, all, state.toString()));
        // A completed upload posts only the progress event above.
        if (state == SyncProgressState.UploadError) {
            EventBus.getDefault().post(new ResultRecord(String.format(manager.context.getString(R.string.sync_failed),
                    new File(task.getPath()).getName()), -1, MessageType.Error));
        }
        if (index == all) {
            // The info comes from manager.getSyncInfo(), not from any uploaded file, and is posted
            // before the finish so listeners see it first.
            EventBus.getDefault().post(new SyncInfoEvent(manager.getSyncInfo()));
            EventBus.getDefault().post(new SyncFinishedEvent());
        }
    }
}
