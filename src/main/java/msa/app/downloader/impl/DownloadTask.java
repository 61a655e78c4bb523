package msa.app.downloader.impl;

import java.util.concurrent.Callable;

/**
 * One queued download, known by its item's uuid: two tasks for the same uuid are equal, so the
 * pending queue holds each item once. Running it loads the stored item and downloads it on the
 * calling pool thread; the service hears of the end in every case.
 */
public class DownloadTask implements Callable<Void> {
    private final DownloaderService service;
    private final DownloadDatabase database;
    private final String uuid;

    public DownloadTask(DownloaderService service, DownloadDatabase database, String uuid) {
        this.service = service;
        this.database = database;
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public Void call() {
        try {
            DownloadItem item = database.findByUuid(uuid);
            if (item != null) {
                new DownloadThread(item, service).run();
            }
        } finally {
            service.onDownloadFinished();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && uuid != null && uuid.equals(((DownloadTask) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
