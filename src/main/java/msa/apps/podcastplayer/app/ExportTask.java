/*
 * Background task that moves the named episode files into a target directory through the download
 * list manager, then shows an info message naming the directory's absolute path. The background
 * step always returns null, and the message does not depend on it.
 */
package msa.apps.podcastplayer.app;

import java.io.File;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ExportTask extends SafeAsyncTask {

	final File file;

	final String names[];

	final DownloadListFragment fragment;

	ExportTask(DownloadListFragment downloadListFragment, File file1, String as[]) {
		fragment = downloadListFragment;

		file = file1;
		names = as;
	}

	protected Boolean exportInBackground(Void... avoid) {
		msa.apps.podcastplayer.download.DownloadListManager.INSTANCE.moveEpisodesToDir(file, names);
		return null;
	}

	protected void onExportFinished(Boolean boolean1) {
		// If formatting or showing the message throws, the exception is printed and ignored.
		try {
			fragment.showInfoMessage(String.format(fragment.getString(R.string.episodes_exported_removed), new Object[] {
				file.getAbsolutePath()
			}));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return exportInBackground((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onExportFinished((Boolean) obj);
	}
}
