/*
 * Passes the given keys to DownloadListManager.removeStaleDownloads on a background thread, then
 * on the UI thread asks the fragment's adapter to refresh the rows for the same keys.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;

/**
 * Starts the downloads of the given episodes in the background, then refreshes their rows.
 */
class EpisodeDownloadTask extends SafeAsyncTask<Void, Void, Void> {
    final EpisodeListFragment fragment;
    final Collection keys;

    EpisodeDownloadTask(EpisodeListFragment fragment, Collection keys) {
        this.fragment = fragment;
        this.keys = keys;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The collection must hold only Strings, or toArray throws ArrayStoreException; that
            // and any other exception is printed and swallowed, so the rows are still refreshed.
            DownloadListManager.INSTANCE.removeStaleDownloads((String[]) keys.toArray(new String[keys.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Skipped when the fragment has no adapter at that moment.
        if (fragment.adapter != null)
            fragment.adapter.refreshItems(keys);
    }
}
