package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Marks the given episodes played in the background; afterwards the list reloads and, when asked
 * to, the user is offered to remove their downloads.
 */
class MarkEpisodesPlayedTask extends SafeAsyncTask<Void, Void, Boolean> {
    final EpisodeListFragment fragment;
    final Collection collection;
    final boolean prompt;

    MarkEpisodesPlayedTask(EpisodeListFragment fragment, Collection collection, boolean prompt) {
        this.fragment = fragment;
        this.collection = collection;
        this.prompt = prompt;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            DatabaseManager.INSTANCE.episodeDb.updatePlayedForAll(collection, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (prompt)
            fragment.promptDelete(collection);
        try {
            fragment.restartLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
