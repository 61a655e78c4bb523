package msa.apps.podcastplayer.sync.dropboxv2;

import java.util.Collection;

import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.events.SyncFinishedEvent;
import msa.apps.podcastplayer.sync.events.SyncInfoEvent;
import msa.apps.podcastplayer.sync.events.SyncProgressEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the sync status from the downloaded control file: the device that synced last and when.
 * With no control file in the folder yet (nothing uploaded), only the finish is posted.
 */
class ControlFileCallback implements TaskCallback {
    final DropboxSyncManager manager;

    ControlFileCallback(DropboxSyncManager m) {
        manager = m;
    }

    @Override
    public void onTasksAdded(Collection<SyncFileTask> files) {
    }

    @Override
    public void onTaskFinished(SyncFileTask task, SyncProgressState state, int index, int all) {
        EventBus.getDefault().post(new SyncProgressEvent(index, all, state.toString()));
        if (state == SyncProgressState.DownloadCompleted) {
            DeviceSyncInfo info = DeviceSyncInfo.fromJson(manager.readFileContent(task.getPath()));
            if (info != null) {
                EventBus.getDefault().post(new SyncInfoEvent(info));
            }
        }
        if (index == all) {
            EventBus.getDefault().post(new SyncFinishedEvent());
        }
    }
}
