/*
 * Names the outcomes a sync can report: success, a version error or a finished download.
 */
package msa.apps.podcastplayer.f;

public enum SyncResult {
    Success,
    VersionError,
    DownloadDone

}
