/*
 * Holds one download's URL, id, size, file name, MIME type and raw status code, and derives a
 * DownloadState from that code.
 */
package msa.app.downloader;

public class DownloadInfo {

    private String fileName;
    private long totalBytes;
    private String mimeType;
    private int statusCode;
    /**
     * Starts at -1, but the only constructor always overwrites it.
     */
    private long downloadId = -1;
    private String url;

    public DownloadInfo(String url, long downloadId, long totalBytes, int statusCode, String fileName, String mimeType) {
        setUrl(url);
        setDownloadId(downloadId);
        setTotalBytes(totalBytes);
        setStatusCode(statusCode);
        setFileName(fileName);
        setMimeType(mimeType);
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The status code is read in the scheme that DownloadStatusUtils maps, not as DownloadState's
     * own codes. For example, 192 gives STATE_DOWNLOADING, whose own code is 4, and any unmapped
     * code gives STATE_UNKNOW.
     */
    public DownloadState getState() {
        return DownloadStatusUtils.stateFromCode(statusCode);
    }

    public String getUrl() {
        return url;
    }
}
