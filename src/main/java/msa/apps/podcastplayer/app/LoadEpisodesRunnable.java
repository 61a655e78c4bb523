/*
 * Runnable that wraps each episode id in a PlaylistRef carrying the callback's action and adds
 * them all to the playlist manager in one call.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class LoadEpisodesRunnable implements Runnable {

	final long ids[];

	final EpisodeIdsCallback callback;

	LoadEpisodesRunnable(EpisodeIdsCallback episodeIdsCallback, long as[]) {
		callback = episodeIdsCallback;
		ids = as;
	}

	@Override
	public void run() {
		try {
			Collection collection = new ArrayList();
			// An empty id array adds an empty collection; any exception is printed and ends the
			// run.
			for (long l : ids) {
				collection.add(new PlaylistRef(callback.action, l));
			}

			PlaylistManager.INSTANCE.addPlaylists(collection);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
