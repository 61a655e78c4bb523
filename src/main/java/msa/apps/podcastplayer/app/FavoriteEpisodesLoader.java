/*
 * Loads the favorite episodes from the database in the background and pushes them into the owning
 * fragment. The background step stores the list in a field and the count in the fragment.
 * onPostExecute then sets up tabs, shows or hides the empty view, fills or refreshes the adapter,
 * restores scroll, and updates the title with the count.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.changelog.AppSettings;

class FavoriteEpisodesLoader extends LoadTask {
    private List episodes;
    final FavoriteEpisodesFragment owner3;

    public FavoriteEpisodesLoader(FavoriteEpisodesFragment owner3) {
        super(owner3);
        this.episodes = null;
        this.owner3 = owner3;
        this.episodes = null;
    }

    @Override
    protected Object doInBackground(Object[] voidArr) {
        return loadEpisodes((Void[]) voidArr);
    }

    private Boolean loadEpisodes(Void[] voidArr) {
        int i = 0;
        boolean z = false;
        // Locking on this task keeps two runs of the same loader from closing sources and querying
        // at the same time.
        synchronized (this) {
            closeSources();
            try {
                // Filtered by the fragment's search text in sourceKey, which is null after search
                // closes, and sorted by the saved order.
                this.episodes = DatabaseManager.INSTANCE.episodeDb.getFavoriteEpisodes(AppSettings.getFavoriteSortOption(), this.owner3.sourceKey);
                FavoriteEpisodesFragment favoriteEpisodesFragment = this.owner3;
                if (this.episodes != null) {
                    i = this.episodes.size();
                }
                favoriteEpisodesFragment.favoriteCount = i;
                // True only when the query did not throw; a failed tag list load below does not
                // change it.
                z = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AppSettings.loadTagList(false, this.owner3.getContext());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return Boolean.valueOf(z);
    }

    @Override
    protected void doLoad() {
        this.owner3.setupTabs();
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoadResult((Boolean) result);
    }

    protected void onLoadResult(Boolean result) {
        // Tabs are set up even when the activity is not ready.
        doLoad();
        if (this.owner3.isActivityReady()) {
            this.owner3.onHostVisible();
            this.owner3.showEmptyView(result.booleanValue());
            if (result.booleanValue()) {
                updateAdapter();
                this.owner3.restoreScrollState();
                // Refreshes the title so it shows the new favoriteCount.
                this.owner3.onPanelCollapsed();
                return;
            }
            Logger.error("FavoriteEpisodesLoadAsyncTask Error");
        }
    }

    protected void updateAdapter() {
        if (this.episodes != null) {
            try {
                // A null context means the fragment is detached, so nothing is touched.
                if (this.owner3.getContext() != null) {
                    // The first load builds the adapter and attaches it to the RecyclerView. Later
                    // loads swap the items in the existing adapter and redraw all rows.
                    if (this.owner3.adapter == null) {
                        this.owner3.initAdapter(this.episodes);
                        this.owner3.recyclerView.setAdapter(this.owner3.adapter);
                    } else {
                        this.owner3.adapter.setItems(this.episodes);
                        this.owner3.adapter.notifyDataSetChanged();
                    }
                    // The click listener and the badge setting are reapplied after every load.
                    this.owner3.adapter.setClickListener(this.owner3.createClickListener());

                    this.owner3.adapter.setShowBadge(AppSettings.getShowDescription());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
