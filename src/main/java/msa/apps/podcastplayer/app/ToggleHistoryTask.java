/*
 * Flips the history list between every entry selected and none selected, using the fragment's
 * showingAll flag as the switch, then redraws the list and count on the UI thread. For example,
 * with showingAll true a run selects every uuid in the play-history database and sets the flag to
 * false. The next run clears the selection and sets it back to true.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class ToggleHistoryTask extends SafeAsyncTask {
    final HistoryFragment history;

    ToggleHistoryTask(HistoryFragment history) {
        this.history = history;
    }

    protected Boolean toggleHistory(Void... params) {
        try {
            if (history.showingAll) {
                history.showingAll = false;
                // select every entry of the history
                Collection collection = DatabaseManager.INSTANCE.playHistoryDb.getUuids();
                EpisodeListAdapter2.getSelectionStore().selectAll(collection);
            } else {
                history.showingAll = true;
                EpisodeListAdapter2.getSelectionStore().clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // refreshView ignores this result and redraws even after a failure.
        return true;
    }

    protected void refreshView(Boolean result) {
        history.refreshAdapter();
        history.updateCountTitle();
    }

    protected Object doInBackground(Object[] params) {
        return toggleHistory((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        refreshView((Boolean) result);
    }
}
