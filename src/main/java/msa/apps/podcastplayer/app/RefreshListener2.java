package msa.apps.podcastplayer.app;

/**
 * Forwards the refresh callback to onRefreshClicked, passing no view.
 */
class RefreshListener2 implements android.support.v4.widget.cm {
	final PlaylistFragment owner;

	RefreshListener2(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
		owner.onRefreshClicked(null);
	}
}
