/*
 * Resolves the history row at a fixed position to an episode and plays it. loadEpisode gets the id
 * at that position from the history adapter and reads the MediaItem by uuid from the episode
 * database. onEpisodeLoaded then passes any non-null result to the fragment's playPodcast.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.MediaItem;

class LoadEpisodeTask extends SafeAsyncTask {
	final HistoryFragment owner;
	final int position;
	Collection ids = null;

	LoadEpisodeTask(HistoryFragment fragment, int pos) {
		owner = fragment;
		position = pos;
	}

	protected MediaItem loadEpisode(Void... voids) {
		try {
			if (owner.adapter == null) {
				return null;
			}
			ids = owner.adapter.getEpisodeIds(new int[]{position});
			String id;
			// Only the first id is used. If the collection is empty, next() throws
			// NoSuchElementException, which the catch turns into a null result.
			id = (String) ids.iterator().next();
			MediaItem episode = DatabaseManager.INSTANCE.episodeDb
					.getEpisodeByUuid(id);
			return episode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onEpisodeLoaded(MediaItem result) {
		// Null covers both a missing adapter and a failed lookup; either way nothing plays.
		if (result == null) {
			return;
		}
		try {
			owner.playPodcast(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Object doInBackground(Object[] params) {
		return loadEpisode((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onEpisodeLoaded((MediaItem) result);
	}
}
