/*
 * Stages and outcomes of a sync's download, upload and conflict check.
 */
package msa.apps.podcastplayer.sync;

public enum SyncProgressState {
    Downloading,
    DownloadCompleted,
    DownloadError,
    Uploading,
    UploadCompleted,
    UploadError,
    CheckingConflicts
}
