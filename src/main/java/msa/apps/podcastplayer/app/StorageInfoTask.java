/*
 * Background task that gathers storage figures for the download list and writes them into the
 * storage_info text view. The background step reads the total file size from the download database
 * into storageAvailable, reloads the tag list, and builds storageText as used space over the quota
 * in GiB. Each step has its own try, so one failure does not stop the others. The finishing step
 * joins both values with localized labels.
 */
package msa.apps.podcastplayer.app;

import android.widget.TextView;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.utility.StringUtil;

class StorageInfoTask extends SafeAsyncTask {

	final DownloadListFragment fragment;

	private String storageText;

	private long storageAvailable;

	StorageInfoTask(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;

		// These defaults are shown when a background step fails: an empty usage text and a size of
		// 0.
		storageText = "";
		storageAvailable = 0L;
	}

	protected Boolean loadStorageInfo(Void... avoid) {
		try {
			storageAvailable = DatabaseManager.INSTANCE.downloadDb.getTotalFileSize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			AppSettings.loadTagList(false, fragment.getContext());
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
		try {
			// For a quota of 5, the text ends in "/5GiB", after the manager's formatted used
			// space.
			storageText = DownloadListManager.INSTANCE.getFormattedUsedSpace() + "/" + AppSettings.getStorageQuotaGb() + "GiB";
		} catch (Exception exception2) {
			exception2.printStackTrace();
		}
		return null;
	}

	protected void showStorageInfo(Boolean boolean1) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append(fragment.getString(R.string.total_space)).append(storageText).append(". ").append(fragment.getString(R.string.available_space))
					.append(": ").append(StringUtil.formatSize(storageAvailable));
			TextView textview = (TextView) fragment.findViewById(R.id.storage_info);
			// If no view with that id is found, nothing is shown.
			if (textview != null)
				textview.setText(builder.toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return loadStorageInfo((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showStorageInfo((Boolean) obj);
	}

}
