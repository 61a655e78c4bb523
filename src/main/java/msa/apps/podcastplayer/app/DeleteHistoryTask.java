/*
 * Removes a set of episode uuids from the play-history database on a worker thread. Back on the UI
 * thread it empties the selection, reloads the list and resets the count title. doInBackground and
 * onPostExecute only cast and forward to deleteEntries and onDeleted.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;

class DeleteHistoryTask extends SafeAsyncTask {
    final Collection collection;
    final HistoryFragment fragment;

    DeleteHistoryTask(HistoryFragment fragment, Collection collection) {
        this.fragment = fragment;
        this.collection = collection;
    }

    protected Void deleteEntries(Void... params) {
        try {
            // The collection is copied into a String array, so every element must be a String or
            // the copy throws; any failure is printed and swallowed, and onDeleted still runs.
            DatabaseManager.INSTANCE.playHistoryDb.remove(
                    (String[]) collection.toArray(new String[collection.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onDeleted(Void nothing) {
        EpisodeListAdapter2.getSelectionStore().clearSelection();
        fragment.restartLoading();
        fragment.updateCountTitle();
    }

    protected Object doInBackground(Object[] params) {
        return deleteEntries((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onDeleted((Void) result);
    }
}
