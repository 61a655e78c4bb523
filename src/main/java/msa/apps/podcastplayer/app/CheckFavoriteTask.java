/*
 * Looks up on a background thread whether the episode with the given key is a favorite, then sets
 * the fragment's queue menu icon from that answer on the UI thread. doInBackground and
 * onPostExecute only forward to the two helpers.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class CheckFavoriteTask extends SafeAsyncTask<Void, Void, Boolean> {
	final String key;
	final EpisodeInfoFragment fragment;

	CheckFavoriteTask(EpisodeInfoFragment episodeInfoFragment, String key) {
		fragment = episodeInfoFragment;
		this.key = key;
	}

	/**
	 * Any database exception is printed and reported as false, so a failed lookup shows the
	 * not-favorite icon.
	 */
	protected Boolean loadFavoriteState(Void... params) {
		try {
			return DatabaseManager.INSTANCE.episodeDb
				.isFavorite(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	protected void updateFavoriteIcon(
																   Boolean isFavorite) {
		// The task can finish after the fragment's view is gone, so nothing is touched then. A
		// null menu item is skipped the same way.
		if (!fragment.isViewReady()) {
			return;
		}
		try {
			if (fragment.queueMenuItem == null) {
				return;
			}
			if (isFavorite) {
				fragment.queueMenuItem
					.setIcon(R.drawable.ic_playlist_add_check_white_24dp);
			} else {
				fragment.queueMenuItem.setIcon(R.drawable.ic_add_white_24dp);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadFavoriteState(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		updateFavoriteIcon(result);
	}
}
