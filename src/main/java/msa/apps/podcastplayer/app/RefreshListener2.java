/*
 * Pull-to-refresh handler that triggers the fragment's refresh action, passing null for the view.
 */
package msa.apps.podcastplayer.app;

class RefreshListener2 implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	final PlaylistFragment owner;

	RefreshListener2(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.onRefreshClicked(null);
	}
}
