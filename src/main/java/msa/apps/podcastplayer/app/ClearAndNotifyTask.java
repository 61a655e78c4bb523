/*
 * Clears the play history table, posts an EmptyToken on the default EventBus for subscribers, then
 * has the history fragment restart loading and collapse its panel.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EmptyToken;

class ClearAndNotifyTask extends SafeAsyncTask {
	final HistoryFragment fragment;

	ClearAndNotifyTask(HistoryFragment owner) {
		fragment = owner;
	}

	protected Boolean clearHistory(Void... voids) {
		try {
			DatabaseManager.INSTANCE.playHistoryDb.clear();
			// Posted only when clear() returns normally; on failure the event is skipped, but the
			// fragment still reloads.
			EventBus.getDefault().post(new EmptyToken());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Always null; onPostExecute casts it to Boolean and onHistoryCleared does not read it.
		return null;
	}

	protected void onHistoryCleared(Boolean result) {
		fragment.restartLoading();
		fragment.onPanelCollapsed();
	}

	protected Object doInBackground(Object[] params) {
		return clearHistory((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onHistoryCleared((Boolean) result);
	}
}
