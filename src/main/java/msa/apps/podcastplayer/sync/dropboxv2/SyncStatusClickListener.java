/*
 * Refreshes the remote status as the activity's own refresh does, but without handing the access
 * token to the client provider again.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class SyncStatusClickListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	SyncStatusClickListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.statusText.setText("Updating syncing status...");
		activity.syncManager.syncControlFile();
	}
}
