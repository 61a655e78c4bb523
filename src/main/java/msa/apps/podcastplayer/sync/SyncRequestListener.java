/*
 * Callback receiving the SyncReason chosen for a sync request.
 */
package msa.apps.podcastplayer.sync;

public interface SyncRequestListener {
    void onSyncRequested(SyncReason requestedAction);
}
