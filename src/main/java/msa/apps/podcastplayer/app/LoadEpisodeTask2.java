/*
 * Looks up in the background the key that the adapter holds for one list position and loads that
 * episode from the database. Then, on the UI thread, it hands the episode to the fragment's
 * playPodcast. A null result, from a missing adapter or from any failure, makes the UI step do
 * nothing.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Loads the episode at the given position in the background and passes it on
 * to the fragment's activity.
 */
class LoadEpisodeTask2 extends SafeAsyncTask<Void, Void, MediaItem> {

    final EpisodeListFragment owner;

    /**
     * A list position, passed to the adapter as a one-element array.
     */
    final int episodeId;

    /**
     * Keys the adapter returns for the single requested position; only the first one is used.
     */
    Collection keys = null;

    LoadEpisodeTask2(EpisodeListFragment owner, int episodeId) {
        super();
        this.owner = owner;
        this.episodeId = episodeId;
    }

    protected MediaItem loadEpisode(Void... keys) {
        MediaItem episode = null;
        try {
            if (owner.adapter == null) {
                return null;
            }
            this.keys = owner.adapter.getKeysForPositions(new int[] {
                    episodeId
            });
            // If the adapter returns no keys, next throws NoSuchElementException, which is caught
            // below and leaves episode null.
            String key = (String) this.keys.iterator().next();
            episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return episode;
    }

    protected void showEpisode(MediaItem episode) {
        if (episode == null) {
            return;
        }
        try {
            owner.playPodcast(episode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(MediaItem result) {
        showEpisode(result);
    }

    @Override
    protected MediaItem doInBackground(Void... params) {
        return loadEpisode(params);
    }

}
