/*
 * Moves the given episodes' downloads into an export directory on a background thread. It then
 * shows an info message in the fragment with that directory's absolute path.
 */
package msa.apps.podcastplayer.app;

import java.io.File;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;

class ExportEpisodesTask extends SafeAsyncTask<Void, Void, Boolean> {

	final File exportFile;
	final String[] episodeIds;
	final EpisodeInfoFragment fragment;

	ExportEpisodesTask(EpisodeInfoFragment episodeInfoFragment,
							  File file, String[] strings) {
		fragment = episodeInfoFragment;
		this.exportFile = file;
		this.episodeIds = strings;

	}

	protected Boolean exportInBackground(
																			 Void... params) {
		DownloadListManager.INSTANCE.moveEpisodesToDir(
			exportFile, episodeIds );
		// The result is always null and onExported never reads it. An exception from the move is
		// not caught here.
		return null;
	}

	protected void onExported(
															 Boolean result) {
		// Skips the message if the fragment's view is gone by the time the move ends.
		if (!fragment.isViewReady()) {
			return;
		}
		try {
			// R.string.exported_to is used as a format string whose placeholder takes the path.
			fragment.showInfoMessage(String.format(fragment.getString(R.string.exported_to), exportFile.getAbsolutePath()));
		} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	@Override
	protected Boolean doInBackground(Void... params) {
		return exportInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onExported(result);
	}

	}
