/*
 * Background task that applies a flag-chosen update to a collection of Podcast objects and then
 * refreshes the category fragment's list. doInBackground casts its arguments and calls
 * deleteInBackground, and onPostExecute passes the Boolean result to onDeleteFinished. With the
 * flag set, the podcasts are inserted into the podcast database and all marked favorite; otherwise
 * the feed update manager refreshes them. An empty-token event is posted on the default event bus
 * after either branch.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.model.Podcast;

class DeleteEpisodesTask extends SafeAsyncTask

{

	final boolean deleteFiles;

	final Collection episodes;

	final CategoryFragment fragment;

	DeleteEpisodesTask(CategoryFragment feedFragment, boolean flag, Collection collection) {
		fragment = feedFragment;
		deleteFiles = flag;
		episodes = collection;
	}

	protected Boolean deleteInBackground(Void... avoid) {
		try {
			if (deleteFiles) {
				msa.apps.podcastplayer.database.DatabaseManager.INSTANCE.podDb.insertPodcasts(episodes);
				msa.apps.podcastplayer.database.DatabaseManager.INSTANCE.podDb.setFavoriteForAll(episodes, true);
			} else {
				// Every element must be a Podcast; otherwise toArray throws, the catch prints the
				// exception and the task reports false.
				msa.apps.podcastplayer.model.FeedUpdateManager.Instance.refreshItems((Podcast[]) episodes.toArray(new Podcast[episodes.size()]));
			}
			EventBus.getDefault().post(new EmptyToken());
			return Boolean.valueOf(true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return Boolean.valueOf(false);
	}

	protected void onDeleteFinished(Boolean boolean1) {
		// A false result, which means the background step threw, skips the whole list update,
		// including clearing the selection.
		if (!boolean1.booleanValue())
			return;
		if (fragment.adapter == null)
			return;
		fragment.adapter.getCache().clearSelection();
		try {
			if (!deleteFiles) {
				// The scroll state is saved before refresh replaces the rows.
				fragment.saveScrollState();
				fragment.adapter.refresh();
			} else {
				// With the flag set, rows are only redrawn and the data is not reloaded.
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		fragment.updateActionModeTitle();
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return deleteInBackground((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onDeleteFinished((Boolean) obj);
	}

}
