/*
 * Reloads AppSettings' tag list with the stored flag, using the fragment's context, and then
 * rebuilds the fragment's spinner.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class SetFlagTask extends SafeAsyncTask {
	final PlaylistFragment owner;
	final boolean flag;

	SetFlagTask(PlaylistFragment owner, boolean flag) {
		this.owner = owner;
		this.flag = flag;
	}

	protected Boolean applyFlag(Void... voids) {
		try {
			// A failed reload is only printed, so the spinner is still rebuilt afterwards.
			AppSettings.loadTagList(flag, owner.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	protected void onFlagApplied(Boolean result) {
		try {
			owner.setupSpinner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Object doInBackground(Object[] params) {
		// The params are not forwarded; only the stored flag matters.
		return applyFlag();
	}

	protected void onPostExecute(Object result) {
		onFlagApplied((Boolean) result);
	}
}
