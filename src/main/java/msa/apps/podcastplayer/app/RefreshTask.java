/*
 * Marks the episodes under the current podcast's display name as visible in the background, then
 * restarts the fragment's loader so the list picks up the change.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class RefreshTask extends SafeAsyncTask<Void, Void, Boolean> {
	final EpisodeListFragment fragment;

    RefreshTask(EpisodeListFragment fragment) {
      super();
      this.fragment = fragment;
    }

    protected Boolean refreshInBackground(Void... voids) {
      try {
        // Reads the static EpisodeListFragment.currentPodcast; if it is null, the exception is
        // printed and the reload still happens.
        DatabaseManager.INSTANCE.episodeDb.markAsVisible(EpisodeListFragment.currentPodcast.getDisplayName());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Always true; onRefreshed ignores the value.
      return true;
    }

    protected void onRefreshed(Boolean result) {
      try {
        this.fragment.restartLoading();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      return refreshInBackground(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onRefreshed(result);
    }
  }
