package msa.apps.podcastplayer.sync.dropboxv2;

import android.view.View;

class DropboxAuthListener implements View.OnClickListener {
	final DbxSyncActivity activity;

	DropboxAuthListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		// Pointed at the local stand-in server, sign-in is a stand-in that hands back its token;
		// the recreated activity's onResume picks it up as it does a stored token.
		if (DropboxClientProvider.getStandInBaseUrl() != null) {
			activity.syncManager.saveAccessToken(DropboxClientProvider.STAND_IN_TOKEN);
			activity.recreate();
			return;
		}
		// Opens the Dropbox OAuth flow; the activity's onResume picks up the resulting token.
		com.dropbox.core.android.Auth.startOAuth2Authentication(activity, "YOUR_DROPBOX_APP_KEY");
	}
}
