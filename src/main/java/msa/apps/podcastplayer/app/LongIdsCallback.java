/*
 * Passes the task's captured episode ids, together with the chosen playlist ids, to the history
 * fragment's removeEntries.
 */
package msa.apps.podcastplayer.app;

class LongIdsCallback implements SelectionCallback {
	final LoadIdsTask task;

	LongIdsCallback(LoadIdsTask t) {
		task = t;
	}

	@Override
	public void onSelected(long... playlistIds) {
		task.owner.removeEntries(task.ids, playlistIds);
	}
}
