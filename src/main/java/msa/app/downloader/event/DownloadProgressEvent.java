package msa.app.downloader.event;

/**
 * Posted by the downloader service's broadcastProgress: the item's uuid, its status code, the
 * file and the total size in bytes.
 */
public class DownloadProgressEvent {
    private final String url;
    private final int status;
    private final String filePath;
    private final long totalBytes;

    public DownloadProgressEvent(String url, int status, String filePath, long totalBytes) {
        this.url = url;
        this.status = status;
        this.filePath = filePath;
        this.totalBytes = totalBytes;
    }
}
