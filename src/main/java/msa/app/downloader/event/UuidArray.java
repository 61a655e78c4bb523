/*
 * Event holding uuids; on receipt DownloaderService marks their unfinished items for retry.
 */
package msa.app.downloader.event;

public class UuidArray {
    private final String[] uuids;

    public UuidArray(String... uuids) {
        this.uuids = uuids;
    }

    public String[] getUuids() {
        return uuids;
    }
}
