package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class DropboxAuthListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	DropboxAuthListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		// Opens the Dropbox OAuth flow; the activity's onResume picks up the resulting token.
		com.dropbox.core.android.Auth.startOAuth2Authentication(activity, "YOUR_DROPBOX_APP_KEY");
	}
}
