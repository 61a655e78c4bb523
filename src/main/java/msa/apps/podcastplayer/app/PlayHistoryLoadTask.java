/*
 * Loads the play history sorted by publication date into the history fragment's list. loadHistory
 * calls the inherited closeSources, reloads the tag list, reads the history into items and records
 * the row count on the fragment. onHistoryLoaded then shows the empty state and, if the activity
 * is ready, updates the fragment's views. On success it also creates or refreshes the adapter,
 * restores the scroll position and collapses the panel.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.utility.Logger;

class PlayHistoryLoadTask extends LoadTask {
	final HistoryFragment fragment;
	private List items = null;

	public PlayHistoryLoadTask(HistoryFragment owner) {
		super(owner);
		fragment = owner;
	}

	/**
	 * The first load builds the adapter and attaches it to the recycler view. Later loads swap the
	 * episode list into the same adapter and notify it. Without a context the fragment is
	 * detached, so nothing is touched.
	 */
	private void updateAdapter() {
		if (items == null) {
			return;
		}
		try {
			if (fragment.getContext() == null) {
				return;
			}
			if (fragment.adapter == null) {
				fragment.setupAdapter(items);
				fragment.recyclerView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.setEpisodes(items);
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Boolean loadHistory(Void... voids) {
		// Synchronized on the task, so concurrent calls on the same instance run one at a time.
		synchronized (this) {
			closeSources();
			try {
				// A tag list failure is only printed; the history read still runs.
				AppSettings.loadTagList(false, fragment.getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean okFlag;
			try {
				items = DatabaseManager.INSTANCE.playHistoryDb
						.getHistory(PlaylistSortOrder.BY_PUBDATE);
				okFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
				okFlag = false;
			}
			// The count is stored on the fragment even when the history read failed.
			fragment.itemCount = DatabaseManager.INSTANCE.playHistoryDb.queryCount();
			return okFlag;
		}
	}

	@Override
	protected void doLoad() {
		fragment.showEmptyState();
	}

	protected void onHistoryLoaded(Boolean result) {
		doLoad();
		// doLoad has already shown the empty state, even when the activity turns out not ready
		// here.
		if (!fragment.isActivityReady()) {
			return;
		}
		fragment.onHostVisible();
		fragment.showEmptyView(result);
		if (!result) {
			Logger.error("PlayHistoryLoadAsyncTask Error");
		} else {
			updateAdapter();
			try {
				fragment.restoreScrollState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.onPanelCollapsed();
		}
	}

	protected Object doInBackground(Object[] params) {
		return loadHistory((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		onHistoryLoaded((Boolean) result);
	}
}
