/*
 * Loads unplayed episodes for UnplayedEpisodeFragment. The background step queries the episode
 * database with the saved sort order, ordering and the fragment's sourceKey, stores the list and
 * its size, and clears the list-changed setting. The result step rebuilds the tabs, shows or hides
 * the empty view and, on success, fills or refreshes the adapter, restores scroll and updates the
 * panel. The episodes field carries the list from the background step to updateAdapter.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.changelog.AppSettings;

class LoadEpisodesTask extends LoadTask {
    final UnplayedEpisodeFragment fragment;
    /**
     * Written by loadInBackground and read by updateAdapter; null means there is nothing to show.
     */
    private List episodes = null;

    public LoadEpisodesTask(UnplayedEpisodeFragment unplayedEpisodeFragment) {
        super(unplayedEpisodeFragment);
        this.fragment = unplayedEpisodeFragment;
        episodes = null;

    }

    private void updateAdapter() {
        // A null list leaves the adapter untouched.
        if (episodes != null) {
            try {
                // Without a context the fragment is not attached, so no view is touched.
                if (fragment.getContext() == null)
                    return;

                // The first load creates and attaches the adapter; later loads swap items in place
                // and notify, so the RecyclerView keeps the same adapter.
                if (fragment.adapter == null) {
                    fragment.initAdapter(episodes);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                } else {
                    fragment.adapter.setItems(episodes);

                    fragment.adapter.notifyDataSetChanged();

                }
                // The click listener and badge setting are reapplied on every load, for new and
                // reused adapters alike.
                fragment.adapter.setClickListener(fragment.createClickListener());
                fragment.adapter.setShowBadge(AppSettings.getShowDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Boolean loadInBackground(Void... params) {
        // Synchronized on the task, so two calls on the same instance cannot interleave their
        // writes to episodes and unplayedCount.
        synchronized (this) {
            boolean result = false;

            closeSources();
            try {
                episodes = DatabaseManager.INSTANCE.episodeDb.getUnplayedEpisodes(
                        AppSettings.getUnplayedSortOrder(), AppSettings.getUnplayedEpisodeOrdering(), fragment.sourceKey
                );
                if (episodes != null) {
                    // Example: a list of 12 sets unplayedCount to 12; a null result sets 0.
                    fragment.unplayedCount = episodes.size();
                } else {
                    fragment.unplayedCount = 0;
                }
                // result stays false if the query threw, which sends onLoadResult down its error
                // path.
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list-changed setting is cleared whether or not the query succeeded.
            try {
                AppSettings.setUnplayedListChanged(false, fragment.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected void doLoad() {
        fragment.setupTabs();

    }

    protected void onLoadResult(Boolean success) {
        // Tabs, the host callback and the empty view are updated even when loading failed.
        doLoad();

        fragment.onHostVisible();
        fragment.showEmptyView(success);
        if (!success) {
            Logger.error("UnplayedEpisodesLoadAsyncTask Error");
            return;
        }

        // Reached only on success, so a failed load leaves the previous list on screen.
        updateAdapter();

        fragment.restoreScrollState();

        fragment.onPanelCollapsed();
    }

    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onLoadResult((Boolean) result);
    }
}
