/*
 * Selection callback that, on a new thread, adds the chosen episode ids to playlists under the
 * stored action, and at once shows a queued-for-playback message.
 */
package msa.apps.podcastplayer.app;

class EpisodeIdsCallback implements SelectionCallback {
	final String action;

	final DownloadListFragment fragment;

	EpisodeIdsCallback(DownloadListFragment downloadListFragment, String s) {
		fragment = downloadListFragment;
		action = s;
	}

	@Override
	public void onSelected(long... ids) {
		new Thread(new LoadEpisodesRunnable(this, ids)).start();
		fragment.showConfirmMessage(fragment.getString(R.string.queued_for_playback));
	}
}
