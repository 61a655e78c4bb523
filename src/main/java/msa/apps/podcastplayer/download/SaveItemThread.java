/*
 * A one-shot thread that passes a single DatedItem to
 * DatabaseManager.INSTANCE.downloadDb.saveEpisodes. Any exception is printed and swallowed, so the
 * starter of the thread gets back neither a result nor an error.
 */
package msa.apps.podcastplayer.download;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.DatedItem;

class SaveItemThread extends Thread {
    final DatedItem item;
    final DownloadListManager manager;

    SaveItemThread(DownloadListManager manager, DatedItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            DatabaseManager.INSTANCE.downloadDb
                    .saveEpisodes(this.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
