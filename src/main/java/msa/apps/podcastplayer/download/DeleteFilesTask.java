/*
 * Removes downloads in two independent steps. It first starts MsaDownloaderService with a delete
 * action and the episode uuids, then asks the manager to delete the given file paths. Each step
 * has its own catch, so a failure to start the service still lets the files be deleted.
 */
package msa.apps.podcastplayer.download;

import android.content.Intent;

import msa.apps.podcastplayer.app.service.MsaDownloaderService;

class DeleteFilesTask implements Runnable {
    final String[] paths;
    final String[] uuids;
    final DownloadListManager manager;

    DeleteFilesTask(DownloadListManager manager, String[] uuids, String[] paths) {
        this.manager = manager;
        this.uuids = uuids;
        this.paths = paths;
    }

    @Override
    public void run() {
        try {
            Intent requestIntent = new Intent(manager.context, MsaDownloaderService.class);
            requestIntent.setAction("msa_downloader_request_delete");
            requestIntent.putExtra("msa_downloader_extra_uuid", this.uuids);
            manager.context.startService(requestIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            manager.deleteFiles(this.paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
