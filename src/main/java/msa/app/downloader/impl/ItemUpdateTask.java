package msa.app.downloader.impl;

import msa.app.downloader.DownloadInfo;

/**
 * Applies one item's change to the notification on the helper's own thread.
 */
class ItemUpdateTask implements Runnable {
    final NotificationHelper helper;
    final DownloadInfo item;

    ItemUpdateTask(NotificationHelper helper, DownloadInfo item) {
        this.helper = helper;
        this.item = item;
    }

    @Override
    public void run() {
        helper.updateItem(item);
    }
}
