/*
 * Swipe-to-refresh callback that forwards each pull to the fragment's refresh-click handler,
 * passing a null view.
 */
package msa.apps.podcastplayer.app;

class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

	final DownloadListFragment fragment;

	RefreshListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onRefresh() {
		fragment.onRefreshClick(null);

	}

}
