/*
 * Opens the sync folder dialog from the edit button, just as tapping the folder label does.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class EditFolderClickListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	EditFolderClickListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.showFolderDialog();
	}
}
