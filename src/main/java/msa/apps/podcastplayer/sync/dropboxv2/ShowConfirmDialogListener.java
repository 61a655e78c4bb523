/*
 * Opens the overwrite confirmation dialog from the download button instead of downloading at once.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class ShowConfirmDialogListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	ShowConfirmDialogListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.showConfirmDialog();
	}
}
