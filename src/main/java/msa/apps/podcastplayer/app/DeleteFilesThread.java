/*
 * Runs on its own thread and passes the single path to removeStaleDownloads of the download list
 * manager. Exceptions are printed and do not escape run.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.download.DownloadListManager;

/**
 * Hands the given path to the download manager outside the UI thread.
 */
class DeleteFilesThread extends Thread {

    final EpisodeListFragment owner;

    final String path;

    DeleteFilesThread(EpisodeListFragment owner, String path) {
        super();
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            // The path is wrapped in a one-element array because the call takes an array of paths.
            DownloadListManager.INSTANCE.removeStaleDownloads(new String[] {
                    path
            });
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
