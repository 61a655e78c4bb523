/*
 * Reloads the download list for the current sort, episode filter and the owner's selected tag. The
 * background step closes earlier sources and fetches the episodes into loadedItems while holding
 * the task's lock. The main-thread step stops the refresh indicator and then, if the activity is
 * still ready, updates the empty view and either refreshes the existing adapter or creates and
 * attaches a new one, restoring the scroll state afterwards.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Refresh list given a selected filter
 */
class RefreshLoadAsyncTask extends LoadTask {
    final DownloadListFragment owner;
    /**
     * Written in the background step and read by updateAdapter on the main thread; stays null when
     * the fetch throws.
     */
    private List loadedItems = null;

    RefreshLoadAsyncTask(DownloadListFragment owner) {
        super(owner);
        this.owner = owner;
    }

    protected Boolean doLoadInBackground(Void... params) {
        boolean success = true;
        // closeSources and the fetch run under this task's monitor, so they do not interleave with
        // other blocks synchronized on the same task.
        synchronized (this) {
            closeSources();
            try {
                loadedItems = DownloadListManager.INSTANCE.getEpisodes(AppSettings.getDownloadListSort(),
                        AppSettings.getEpisodeFilter(), owner.selectedTag);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void doLoad() {
        // refreshLayout may be null, in which case there is no indicator to stop.
        if (owner.refreshLayout != null)
            owner.refreshLayout.setRefreshing(false);
    }

    protected void onLoadDone(Boolean success) {
        // The refresh indicator is stopped first, even when the activity is gone or the load has
        // failed.
        doLoad();
        // check if the fragment is not available anymore
        if (!owner.isActivityReady())
            return;
        // Reached only while the activity is ready. showEmptyView gets the success flag, and a
        // failure logs an error without touching the adapter.
        owner.onHostVisible();
        owner.showEmptyView(success);
        if (!success)
            Logger.error("DownloadLoadAsyncTask Error");
        else {
            updateAdapter();
            owner.restoreScrollState();
            owner.onPanelCollapsed();
        }
    }

    /**
     * An existing adapter gets the new list and a full change notice. Otherwise initAdapter
     * creates the adapter, which is given the list before it is attached to the recycler view.
     */
    protected void updateAdapter() {
        try {
            if (owner.episodeAdapter != null) {
                owner.episodeAdapter.setEpisodes(loadedItems);
                owner.episodeAdapter.notifyDataSetChanged();
            } else {
                owner.initAdapter();
                owner.episodeAdapter.setEpisodes(loadedItems);
                owner.recyclerView.setAdapter(owner.episodeAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] params) {
        return doLoadInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onLoadDone((Boolean) result);
    }

}
