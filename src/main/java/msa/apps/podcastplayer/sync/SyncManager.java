/*
 * Operations a sync backend provides; SyncService drives them through a DropboxSyncManager
 * instance.
 */
package msa.apps.podcastplayer.sync;

import java.io.File;

public interface SyncManager {
    void startSync();

    void requestSync(SyncRequestListener listener);

    File getSyncFile(boolean startPlayback);

    void downloadFromServer();

    void uploadToServer();

    @Deprecated
    void solveConflicts();
}
