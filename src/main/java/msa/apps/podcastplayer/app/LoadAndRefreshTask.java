/*
 * Captures the current podcast's unplayed episode uuids and marks its episodes played, both in the
 * background. Then, on the UI thread, it asks the fragment to prompt deletion of those uuids,
 * reload and update the count badge. The entries field carries the captured uuids from
 * doInBackground to onPostExecute.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadAndRefreshTask extends SafeAsyncTask<Void, Void, Boolean> {

    final EpisodeListFragment owner;
    Collection entries;

    LoadAndRefreshTask(EpisodeListFragment owner) {
        super();
        this.owner = owner;
    }

    protected Boolean loadEntries(Void... params) {
        try {
            // Read before the podcast is marked played, so the list holds the episodes as they
            // stood before this task changed them.
            entries = DatabaseManager.INSTANCE.episodeDb
                    .getUnplayedUuidsForPodcast(EpisodeListFragment.currentPodcast
                            .getDisplayName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            DatabaseManager.INSTANCE.episodeDb
                    .markAsPlayed(EpisodeListFragment.currentPodcast.getDisplayName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true even when both steps throw; entries then stays null and is still passed to
        // promptDelete.
        return true;
    }

    protected void refreshEntries(Boolean success) {
        // Called outside the try, so an exception here is not caught by the handler below.
        owner.promptDelete(entries);
        try {
            owner.restartLoading();
            owner.updateCountBadge();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        refreshEntries(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadEntries(params);
    }

}
