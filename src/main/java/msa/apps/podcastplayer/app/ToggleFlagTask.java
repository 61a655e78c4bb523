/*
 * Flips the fragment's refreshRequested flag and the selection together. If the flag was set, it
 * is cleared and every item of the current playlist is selected. Otherwise the flag is set and the
 * selection cleared. Afterwards the adapter and header text are refreshed.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.playlist.PlaylistManager;

class ToggleFlagTask extends SafeAsyncTask {
	final PlaylistFragment owner;

	ToggleFlagTask(PlaylistFragment owner) {
		this.owner = owner;
	}

	protected Boolean toggleFlag(Void... voids) {
		try {
			// The flag is written before the lookup, so if getPlaylistItems throws, the flag is
			// already flipped while the selection stays unchanged.
			if (owner.refreshRequested) {
				owner.refreshRequested = false;
				Collection ids = PlaylistManager.INSTANCE.getPlaylistItems(AppSettings.getPlaylistTagUuid());
				EpisodeListAdapter3.getSelectionManager().selectItems(ids);
			} else {
				owner.refreshRequested = true;
				EpisodeListAdapter3.getSelectionManager().clearSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned even after an exception, so the refresh in onFlagToggled always runs.
		return true;
	}

	protected void onFlagToggled(Boolean result) {
		owner.refreshAdapter();
		owner.updateHeaderText();
	}

	protected Object doInBackground(Object[] params) {
		return toggleFlag();
	}

	protected void onPostExecute(Object result) {
		onFlagToggled((Boolean) result);
	}
}
