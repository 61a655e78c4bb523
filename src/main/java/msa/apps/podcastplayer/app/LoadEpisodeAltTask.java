/*
 * Resolves the playlist row at a fixed position to an episode and plays it. loadEpisodeAlt asks
 * the playlist adapter for the id at that position and fetches the MediaItem from the episode
 * database. onEpisodeAltLoaded then hands any non-null result to the fragment's playPodcast.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.MediaItem;

class LoadEpisodeAltTask extends SafeAsyncTask {
	final PlaylistFragment owner;
	final int position;
	Collection ids = null;

	LoadEpisodeAltTask(PlaylistFragment owner, int pos) {
		this.owner = owner;
		this.position = pos;
	}

	protected MediaItem loadEpisodeAlt(Void... voids) {
		try {
			if (owner.playlistAdapter == null) {
				return null;
			}
			ids = owner.playlistAdapter.getEpisodeUrls(new int[]{position});
			String id;
			// Only the first id is read. If the collection is empty, next() throws
			// NoSuchElementException, which is caught below and leads to null.
			id = (String) ids.iterator().next();
			MediaItem item = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(id);
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onEpisodeAltLoaded(MediaItem result) {
		// Null means there was no adapter or the lookup failed, so nothing is played.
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
		return loadEpisodeAlt((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onEpisodeAltLoaded((MediaItem) result);
	}
}
