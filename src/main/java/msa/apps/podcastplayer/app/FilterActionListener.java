package msa.apps.podcastplayer.app;

class FilterActionListener implements android.support.v4.view.be {
	final UnplayedEpisodeFragment fragment;

	FilterActionListener(final UnplayedEpisodeFragment unplayedEpisodeFragment) {

		this.fragment = unplayedEpisodeFragment;
	}

	/**
	 * Disables refresh and calls ay.d on searchMenuItem if ay.e holds for it.
	 */
	@Override
	public boolean a(final android.view.MenuItem item) {
		fragment.setRefreshEnabled(false);
		if (android.support.v4.view.ay.e(fragment.searchMenuItem)) {
			android.support.v4.view.ay.d(fragment.searchMenuItem);
		}
		return true;
	}

	/**
	 * sourceKey is cleared before restartLoading so the reload does not use the old text.
	 */
	@Override
	public boolean b(final android.view.MenuItem item) {
		fragment.sourceKey = null;

		fragment.restartLoading();
		fragment.setRefreshEnabled(true);

		return true;
	}
}
