/*
 * Click listener that asks the download list fragment to queue all downloads.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ToggleClickListener implements android.view.View.OnClickListener {

	final DownloadListFragment fragment;

	ToggleClickListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.queueAllDownloads();
	}

}
