/*
 * Forwards a view click to the owning download list fragment, which then starts its background
 * refresh.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ActionClickListener implements android.view.View.OnClickListener {

	final DownloadListFragment fragment;

	ActionClickListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshInBackground();
	}

}
