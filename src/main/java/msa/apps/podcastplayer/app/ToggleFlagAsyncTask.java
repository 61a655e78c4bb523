/*
 * Switches between selecting every download and selecting none, using the owner's searchExpanded
 * field as the toggle state, then refreshes the adapter and the badge count on the main thread.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeAdapter;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;

/**
 * Task used to toggle the selection of all items
 */
class ToggleFlagAsyncTask extends SafeAsyncTask {
    final DownloadListFragment owner;

    ToggleFlagAsyncTask(DownloadListFragment owner) {
        this.owner = owner;
    }

    protected Boolean doToggleInBackground(Void... params) {
        try {
            // When searchExpanded is true, it is cleared and all download ids become the
            // selection; otherwise it is set and the selection is emptied, so two runs return to
            // the starting state.
            if (owner.searchExpanded) {
                owner.searchExpanded = false;
                Collection ids = DownloadListManager.INSTANCE.getDownloadList();
                EpisodeAdapter.getSelectionManager().setSelectedItems(ids);
            } else {
                owner.searchExpanded = true;
                EpisodeAdapter.getSelectionManager().clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even after an exception, so onToggleDone always refreshes.
        return true;
    }

    protected void onToggleDone(Boolean success) {
        owner.refreshAdapter();
        owner.updateBadgeCount();
    }

    protected Object doInBackground(Object[] params) {
        // The params are not forwarded; doToggleInBackground is called with none.
        return doToggleInBackground();
    }

    protected void onPostExecute(Object result) {
        onToggleDone((Boolean) result);
    }

}
