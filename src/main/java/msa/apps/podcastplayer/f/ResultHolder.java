/*
 * Wraps a single SyncResult value that is fixed at construction.
 */
package msa.apps.podcastplayer.f;

public class ResultHolder {
    private final SyncResult result;

    public ResultHolder(SyncResult result) {
        this.result = result;
    }

    public SyncResult getResult() {
        return result;
    }
}
