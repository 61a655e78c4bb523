/*
 * Work run on its own thread by StorageCleaner.start. It creates the storage folder and publishes
 * its path in the static field. Only if that succeeds does it clear the trash and then reconcile
 * orphaned files. Any exception is printed and ends the pass.
 */
package msa.apps.podcastplayer.app.service;

import android.content.Context;

class StorageCleanupTask implements Runnable{

    final  Context context;
    final StorageCleaner cleaner;

    StorageCleanupTask(StorageCleaner cleaner, Context context) {
        this.cleaner = cleaner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            StorageCleaner.storagePath = cleaner.createStorageDirectory();
            if (StorageCleaner.storagePath != null) {
                cleaner.deleteTrashFiles();
                cleaner.cleanOrphanedFiles(context);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
