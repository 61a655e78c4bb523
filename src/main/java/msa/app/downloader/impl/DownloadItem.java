/*
 * Holds the per-download fields that DownloadDatabase returns and DownloaderService changes when
 * items are resumed, retried or redownloaded; the accessors are plain and do no validation.
 */
package msa.app.downloader.impl;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.StorageUtils;

/**
 * Stored download record adding file path, control, retry count and ordering fields to
 * DownloadInfo. The service also uses retryCount as the wait counter between automatic retries.
 */
public class DownloadItem extends DownloadInfo {
    private String filePath;
    private String url2;
    private long timestamp;
    /**
     * Set to 0 by resumeItems and to 1 through setControlAndStatus in
     * DownloaderService.retryUuids.
     */
    private int control;
    private int category;
    private int sortKey;
    private int priority;
    /**
     * Reset to 0 by resume and redownload; processQueue retries automatically only while this is
     * below 5, and past that counts waiting scans up to 50.
     */
    private int retryCount;

    /**
     * Starts with the fixed parent values shown and a random sortKey from 0 to 1000 inclusive,
     * since nextInt(1001) excludes its bound; two items can get the same sortKey.
     */
    public DownloadItem(String uuid, String url, String filePath, String mimeType) {
        super(uuid, -1L, 0L, 0, url, mimeType);
        setSortKey(StorageUtils.random.nextInt(1001));
        setFilePath(filePath);
    }

    public void setControl(int control) {
        this.control = control;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl2() {
        return url2;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getControl() {
        return control;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPriority() {
        return priority;
    }

    public int getCategory() {
        return category;
    }
}
