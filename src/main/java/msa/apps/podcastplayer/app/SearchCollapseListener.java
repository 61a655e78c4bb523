package msa.apps.podcastplayer.app;

import android.support.v4.view.ay;
import android.view.MenuItem;

class SearchCollapseListener implements android.support.v4.view.be {

	final DownloadListFragment fragment;

	SearchCollapseListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public boolean a(MenuItem item) {
		// On a, refresh is disabled. On b, selectedTag is cleared before the reload so no tag
		// applies, then refresh is re-enabled.
		fragment.updateRefreshEnabled(false);
		if (ay.e(fragment.filterItem)) {
			ay.d(fragment.filterItem);
		}
		return true;
	}

	@Override
	public boolean b(MenuItem item) {
		fragment.selectedTag = null;
		fragment.reloadDownloads();
		fragment.updateRefreshEnabled(true);
		return true;
	}

}
