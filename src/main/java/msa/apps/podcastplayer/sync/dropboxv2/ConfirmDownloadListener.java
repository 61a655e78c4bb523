/*
 * Handles the positive button of the overwrite dialog by starting a full download from the server
 * through the activity's sync manager.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final DbxSyncActivity activity;

	ConfirmDownloadListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.syncManager.downloadFromServer();
	}
}
