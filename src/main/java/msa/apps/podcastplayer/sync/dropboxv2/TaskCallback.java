package msa.apps.podcastplayer.sync.dropboxv2;

import java.util.Collection;

import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;

/**
 * Hears how a transfer task goes. Both calls come on the task's background thread.
 */
public interface TaskCallback {
    /** Before the first file, with all the task's files. */
    void onTasksAdded(Collection<SyncFileTask> files);

    /**
     * After each file, in order: index counts from 1 to all, so index == all for the last file.
     */
    void onTaskFinished(SyncFileTask task, SyncProgressState state, int index, int all);
}
