/*
 * Routes a requested sync reason back into SyncService's handleSyncReason using the service's
 * application context. SyncService hands one of these to the manager's requestSync.
 */
package msa.apps.podcastplayer.sync;

class SyncRequestCallback implements SyncRequestListener {
    final SyncService service;

    SyncRequestCallback(SyncService syncService) {
        this.service = syncService;
    }

    @Override
    public void onSyncRequested(SyncReason syncReason) {
        this.service.handleSyncReason(this.service.getApplicationContext(), syncReason);
    }
}
