/*
 * Starts an upload of the local sync files as soon as the upload button is tapped.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	UploadClickListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.syncManager.uploadToServer();
	}
}
