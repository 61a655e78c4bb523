/*
 * Task that recomputes the favourite count in the podcast database and then asks the fragment to
 * reload its list. The raw doInBackground and onPostExecute overrides forward to typed helpers.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class DeleteFilterTask extends SafeAsyncTask {
    final UserEpisodeFilterEpisodeFragment fragment;

    DeleteFilterTask(UserEpisodeFilterEpisodeFragment episodeFragment) {

        this.fragment = episodeFragment;
    }

    protected Boolean doDeleteInBackground(Void... params) {

        // A failed refresh is only logged, and the result is true regardless, so the reload in
        // onDeleteFinished still runs.
        try {
            DatabaseManager.INSTANCE.podDb.refreshFavoriteCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.valueOf(true);
    }

    protected void onDeleteFinished(Boolean result) {
        // Errors from reloading are logged, not rethrown.
        try {
            this.fragment.restartLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The raw-typed parameters are cast back to Void[] here and to Boolean in onPostExecute.
     */
    protected Object doInBackground(Object[] params) {
        return this.doDeleteInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        this.onDeleteFinished((Boolean) result);
    }
}
