/*
 * Turns the result of a status file download into a SyncReason for the requester. Only a completed
 * download under the status file name is parsed; any other task, state or a parse failure reports
 * Unknow. The listener, when present, is called once for each finished task.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import java.util.Collection;

import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.SyncReason;
import msa.apps.podcastplayer.sync.SyncRequestListener;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.utility.Logger;

class SyncTaskCallback implements TaskCallback {
    final SyncRequestListener listener;
    final DropboxSyncManager manager;

    SyncTaskCallback(DropboxSyncManager m, SyncRequestListener l) {
        manager = m;
        listener = l;
    }

    @Override
    public void onTasksAdded(Collection<SyncFileTask> files) {
    }

    @Override
    public void onTaskFinished(SyncFileTask task, SyncProgressState state,
                               int index, int all) {

        // Stays Unknow unless a branch below replaces it; an exception thrown while reading or
        // parsing also leaves it unchanged.
        SyncReason result = SyncReason.Unknow;
        if (SyncProgressState.DownloadCompleted == state) {
            if ("b70cad6eba2f43d4b0997e40ddff099e".equals(task.getName())) {
                try {
                    String syncControllerString = manager.readFileContent(task.getPath());
                    Logger.info("syncControllerString: " + syncControllerString);
                    DeviceSyncInfo info = DeviceSyncInfo.fromJson(syncControllerString);

                    // When hasNewerDbVersion is true: the same device gives Upload, shouldTakeOver
                    // gives Takeover_After_Download, otherwise Download; when it is false,
                    // AppVersionError. Null parsed info gives Upload.
                    if (info != null) {
                        if (manager.syncInfo.hasNewerDbVersion(info)) {
                            if (manager.syncInfo.isSameDevice(info)) {
                                result = SyncReason.Upload;
                            } else if (manager.syncInfo.shouldTakeOver(info)) {
                                result = SyncReason.Takeover_After_Download;
                            } else {
                                result = SyncReason.Download;
                            }
                        } else {
                            result = SyncReason.AppVersionError;
                        }
                    } else {
                        result = SyncReason.Upload;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (listener != null)
            listener.onSyncRequested(result);
    }
}
