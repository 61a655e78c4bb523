/*
 * Opens the sync folder dialog when the folder label is tapped, just as the edit button does.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class ShowFolderDialogListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	ShowFolderDialogListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.showFolderDialog();
	}
}
