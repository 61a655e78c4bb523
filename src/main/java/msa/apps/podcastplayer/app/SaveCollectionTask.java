/*
 * Background task that marks every episode in the collection as played in the episode database.
 * When it finishes, it calls deleteEpisodes on the fragment and restarts the fragment's loading.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class SaveCollectionTask extends SafeAsyncTask {

	final Collection collection;

	final DownloadListFragment fragment;

	SaveCollectionTask(DownloadListFragment downloadListFragment, Collection collection1) {
		fragment = downloadListFragment;

		collection = collection1;

	}

	protected Boolean saveInBackground(Void... avoid) {
		try {
			DatabaseManager.INSTANCE.episodeDb.updatePlayedForAll(collection, true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// The result is true even when the update threw, so the deletion and reload run
		// regardless.
		return Boolean.valueOf(true);
	}

	protected void onSaveFinished(Boolean boolean1) {
		fragment.deleteEpisodes(collection);
		try {
			// Only the reload is guarded; an exception from deleteEpisodes is not caught here.
			fragment.restartLoading();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return saveInBackground((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onSaveFinished((Boolean) obj);
	}

}
