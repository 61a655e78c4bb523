/*
 * Lists the states a download can report: updating, starting, finished, stopped or cancelled.
 */
package msa.apps.podcastplayer.f;

public enum DownloadStatus {
    Updating,
    Starting,
    Finished,
    Stopped,
    Cancelled
}
