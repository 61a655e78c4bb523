/*
 * Outcomes a sync request reports; SyncService acts only on Upload, Download,
 * Takeover_After_Download and AppVersionError.
 */
package msa.apps.podcastplayer.sync;

public enum SyncReason {
    SyncRequired(0),
    AppVersionError(1),
    Unknow(2),
    Upload(3),
    Download(4),
    Takeover_After_Download(5);
    private int reasonCode;

    private SyncReason(int reasonCode) {
        this.reasonCode = reasonCode;
    }
}
