/*
 * Captures the episode ids at one history position into ids, then asks the history fragment to
 * choose playlists, passing the current playlist tag. The chosen playlist ids come back through
 * LongIdsCallback, which reads ids from this task.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadIdsTask extends SafeAsyncTask {
	final HistoryFragment owner;
	final int position;
	Collection ids = null;

	LoadIdsTask(HistoryFragment fragment, int pos) {
		owner = fragment;
		position = pos;
	}

	protected Boolean loadIds(Void... params) {
		try {
			if (owner.adapter != null) {
				ids = owner.adapter.getEpisodeIds(new int[]{position});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned even when the adapter was null or the lookup threw, so onIdsLoaded
		// always opens the chooser, possibly with ids still null.
		return true;
	}

	protected void onIdsLoaded(Boolean result) {
		owner.chooseItems(AppSettings.getPlaylistTagUuid(),
				new LongIdsCallback(this));
	}

	protected Object doInBackground(Object[] params) {
		return loadIds((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onIdsLoaded((Boolean) result);
	}
}
