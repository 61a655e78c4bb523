/*
 * Belongs to UnplayedEpisodeFragment, whose refreshDatabase starts it through executeWithRetry.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Runs podDb.refreshFavoriteCount() off the UI thread, then reloads the fragment's list.
 */
class ReloadTask2 extends SafeAsyncTask<Void, Void, Boolean> {
    final UnplayedEpisodeFragment fragment;

    ReloadTask2(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            DatabaseManager.INSTANCE.podDb.refreshFavoriteCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned even after a caught failure, and onPostExecute does not read the value.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            // restartLoading reloads the list from the database; a failure there is printed.
            fragment.restartLoading();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
