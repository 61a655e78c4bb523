/*
 * Does no background work. It only calls restoreScrollState from onPostExecute, after the list
 * load that scheduled it has finished.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class RestoreScrollTask extends SafeAsyncTask<Void, Void, Void> {

	final CategoryFragment fragment;

	RestoreScrollTask(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.restoreScrollState();
	}

}
