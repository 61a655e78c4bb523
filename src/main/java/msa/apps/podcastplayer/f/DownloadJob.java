/*
 * Describes one download job by id, total, title and status, plus a progress value.
 */
package msa.apps.podcastplayer.f;

public class DownloadJob {

    private final int id;
    private final int total;
    private final String title;
    private final DownloadStatus status;
    /**
     * Stays -1 when the four-argument constructor is used, so callers see -1 whenever no progress
     * was passed.
     */
    private int progress = -1;

    public DownloadJob(int id, int total, String title, DownloadStatus status) {
        this.id = id;
        this.total = total;
        this.title = title;
        this.status = status;
    }

    public DownloadJob(int id, int total, String title, DownloadStatus status, int progress) {
        this.total = total;
        this.title = title;
        this.status = status;
        this.progress = progress;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
