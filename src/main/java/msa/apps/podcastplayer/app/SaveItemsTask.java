/*
 * Adds every pairing of the given names and ids to the playlist manager as PlaylistRef entries. It
 * then clears the EpisodeListAdapter2 selection and has the history fragment restart loading and
 * update its count title.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class SaveItemsTask extends SafeAsyncTask {
	final HistoryFragment owner;
	final long[] ids;
	final Collection names;

	SaveItemsTask(HistoryFragment fragment, Collection tags, long[] ids) {
		owner = fragment;
		names = tags;
		this.ids = ids;
	}

	protected Boolean saveItems(Void... voids) {
		try {
			Collection items = new ArrayList();
			// Cross product: 2 names and 3 ids give 6 refs, all added in one addPlaylists call.
			for (Object name : names) {
				for (long id : ids) {
					PlaylistRef ref = new PlaylistRef((String) name, id);
					items.add(ref);
				}
			}
			PlaylistManager.INSTANCE.addPlaylists(items);
			// Only when the start-download-on-add setting is on are the names also passed to
			// removeStaleDownloads as a String array. Each name must be a String, or the cast
			// above throws first.
			if (AppSettings.getStartDownloadOnAdd()) {
				DownloadListManager.INSTANCE.removeStaleDownloads((String[]) names.toArray(new String[names.size()]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always null; onItemsSaved ignores it and refreshes even if saving threw.
		return null;
	}

	protected void onItemsSaved(Boolean result) {
		EpisodeListAdapter2.getSelectionStore().clear();
		owner.restartLoading();
		owner.updateCountTitle();
	}

	protected Object doInBackground(Object[] params) {
		return saveItems((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onItemsSaved((Boolean) result);
	}
}
