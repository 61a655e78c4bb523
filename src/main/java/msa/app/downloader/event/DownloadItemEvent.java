/*
 * Event wrapping one DownloadInfo; DownloaderService posts one each time it publishes an item.
 */
package msa.app.downloader.event;

import msa.app.downloader.DownloadInfo;

public class DownloadItemEvent {
    private final DownloadInfo item;

    public DownloadItemEvent(DownloadInfo item) {
        this.item = item;
    }

    public DownloadInfo getItem() {
        return item;
    }
}
