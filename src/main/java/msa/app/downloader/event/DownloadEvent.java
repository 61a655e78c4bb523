package msa.app.downloader.event;

/**
 * Posted by the downloader service when a download has finished, with success or with an error:
 * the item's uuid, its final status code, the saved file (null when none is kept) and the total
 * size in bytes.
 */
public class DownloadEvent {
    private final String url;
    private final int status;
    private final String filePath;
    private final long totalBytes;

    public DownloadEvent(String url, int status, String filePath, long totalBytes) {
        this.url = url;
        this.status = status;
        this.filePath = filePath;
        this.totalBytes = totalBytes;
    }

    public String getUrl() {
        return url;
    }
}
