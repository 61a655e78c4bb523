/*
 * Background task that reloads the download list. It asks the download list manager for episodes
 * using the stored sort, the episode filter and the fragment's selected tag, then hands them to
 * the episode adapter and restores the scroll position.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadPodcastsTask extends SafeAsyncTask {

	final DownloadListFragment fragment;

	private List podcasts;

	LoadPodcastsTask(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;

		podcasts = null;
	}

	protected Boolean loadInBackground(Void... avoid) {
		try {
			podcasts = msa.apps.podcastplayer.download.DownloadListManager.INSTANCE.getEpisodes(
					AppSettings.getDownloadListSort(),
					AppSettings.getEpisodeFilter(),
					fragment.selectedTag);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// The result is always null; if the load throws, podcasts stays null and that null is
		// still passed to setEpisodes.
		return null;
	}

	protected void onLoadFinished(Boolean boolean1) {
		try {
			// The adapter is updated only while both the recycler view and the adapter exist;
			// onPanelCollapsed runs either way.
			if (fragment.recyclerView != null && fragment.episodeAdapter != null) {
				fragment.episodeAdapter.setEpisodes(podcasts);
				fragment.episodeAdapter.notifyDataSetChanged();
				fragment.restoreScrollState();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		fragment.onPanelCollapsed();
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return loadInBackground();
	}

	@Override
	protected void onPostExecute(Object obj) {
		onLoadFinished((Boolean) obj);
	}

}
