/*
 * Loads the episodes for the fragment's filter and search key, then updates the fragment's views.
 * doInBackground runs queryEpisodes, which queries the episode database, records the count on the
 * fragment and reloads the tag list. onPostExecute passes the success flag to applyResult, which
 * sets up tabs and the empty view and, on success, fills the adapter and restores the scroll
 * state.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.changelog.AppSettings;

class UserEpisodeFilterLoadTask extends LoadTask {
    /**
     * Written by queryEpisodes and read by populateAdapter; null makes populateAdapter skip the
     * adapter update.
     */
    private List episodes = null;
    final UserEpisodeFilterEpisodeFragment fragment;


    public UserEpisodeFilterLoadTask(UserEpisodeFilterEpisodeFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        this.episodes = null;
    }

    /**
     * Hands the loaded episodes to the fragment's adapter, creating the adapter when needed.
     */
    private void populateAdapter() {

        if (episodes != null) {
            try {

                // Without a context, for example after the fragment is detached, no views are
                // touched.
                if (fragment.getContext() == null)
                    return;
                // If there is no adapter, attach a new one to the view widget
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

    protected Boolean queryEpisodes(Void... params) {

        boolean result = false;
        // Holding this task's lock makes calls on the same instance run one at a time.
        synchronized (this) {
            closeSources();
            try {

                episodes = DatabaseManager.INSTANCE.episodeDb.queryEpisodes(fragment.filter, fragment.sourceKey);

                // A null list counts as 0 episodes.
                if (episodes != null)
                    fragment.episodeCount = episodes.size();
                else
                    fragment.episodeCount = 0;

                // true only means the query did not throw; a null list still gives true.
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The tag list reload runs even after a failed query, and a failure here does not
                // change result.
                AppSettings.loadTagList(false, fragment.getContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    @Override
    protected void doLoad() {
        fragment.setupTabs();
    }

    protected void applyResult(Boolean result) {

        // Tabs are set up first, whichever way the load turned out, before the empty view and the
        // adapter are updated.
        doLoad();

        fragment.onHostVisible();
        fragment.showEmptyView(result);
        if (!result) {

            Logger.error(
                    "UserEpisodeFilterEpisodesLoadAsyncTask Error");

        } else {

            populateAdapter();
            fragment.restoreScrollState();
            fragment.onPanelCollapsed();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryEpisodes((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Boolean) result);
    }

}
