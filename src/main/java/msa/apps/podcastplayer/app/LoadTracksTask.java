/*
 * Reads the episode urls for one playlist position from the fragment's adapter, then passes them
 * to the download choice dialog.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadTracksTask extends SafeAsyncTask {
	final PlaylistFragment owner;
	final int position;
	Collection tracks = null;

	LoadTracksTask(PlaylistFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	protected Boolean loadTracks(Void... params) {
		try {
			if (owner.playlistAdapter != null) {
				tracks = owner.playlistAdapter.getEpisodeUrls(new int[]{position});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned in every case, so the dialog call is made even when tracks stayed null
		// because the adapter was missing or the lookup threw.
		return true;
	}

	protected void onTracksLoaded(Boolean result) {
		try {
			owner.showDownloadChoiceDialog(tracks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Object doInBackground(Object[] params) {
		return loadTracks((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onTracksLoaded((Boolean) result);
	}
}
