/*
 * Fetches one page of podcasts for a BasePodcastAdapter and hands it back to that adapter.
 * fetchPodcasts picks the source from the adapter's state: a search query first, then the tagged
 * subscription list, otherwise a category top chart. deliverResult then replaces the adapter's
 * list, rebuilds its name-to-position map and decides whether more pages may load. The task reads
 * and writes the adapter's fields directly, including loadLimit, offset, items and searchQuery.
 */
package msa.apps.podcastplayer.adapter;

import java.io.FileNotFoundException;
import java.util.List;

import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.catalog.PodcastCatalog;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.itunes.TopChart;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.FeedException;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;

public class LoadPodcastsTask extends SafeAsyncTask {
    final BasePodcastAdapter adapter;
    private int pageIndex;
    /**
     * Set when a fetch failed and the old list or null was returned; deliverResult then stops
     * chart paging.
     */
    private boolean usedFallback = false;

    public LoadPodcastsTask(BasePodcastAdapter adapter, int pageIndex) {
        this.adapter = adapter;
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    protected List fetchPodcasts(Void... params) {
        List items = null;
        this.usedFallback = false;

        try {
            TagType tagType;
            if (this.adapter.searchQuery != null) {
                this.adapter.setEnabled(false);
                // search results are cached per query and category
                items = (List) BasePodcastAdapter.pageCache.get(this.adapter.searchQuery + BasePodcastAdapter.currentCategory);
                // An empty cached list is fetched again. Spaces in the query become "+", so "true
                // crime" is sent as "true+crime".
                if (items == null || items.isEmpty()) {
                    items = ItunesApi.searchPodcasts(this.adapter.searchQuery.replaceAll(" ", "+"), BasePodcastAdapter.currentCategory);
                    BasePodcastAdapter.pageCache.put(this.adapter.searchQuery + BasePodcastAdapter.currentCategory, items);
                }

                this.adapter.markSubscribed(items);
            } else if (this.adapter.listType == PodcastGenre.Podcast_Bookmark) {
                this.adapter.setEnabled(true);
                tagType = TagType.AllTags;
                try {
                    // A null tag stays AllTags. An empty tag or the all-tags name gives AllTags,
                    // the untagged name gives Untagged, and any other tag is a user tag, all
                    // compared ignoring case.
                    if (this.adapter.tag != null) {
                        if (!this.adapter.tag.equalsIgnoreCase(TagType.allTagName) && !this.adapter.tag.isEmpty()) {
                            if (this.adapter.tag.equalsIgnoreCase(TagType.untaggedTagName)) {
                                tagType = TagType.Untagged;
                            } else {
                                tagType = TagType.UserTag;
                            }
                        } else {
                            tagType = TagType.AllTags;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tagType = TagType.AllTags;
                }

                items = DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(this.adapter.tag, tagType, this.adapter.forceRefresh);
            } else {
                this.adapter.setEnabled(false);

                try {
                    // deliverResult replaces the adapter's list with this result rather than
                    // appending to it. After a fetch with loadLimit 50, offset becomes 50 and
                    // loadLimit becomes 75.
                    items = PodcastCatalog.Instance.loadTopPodcasts(BasePodcastAdapter.currentCategory, TopChart.TopPodcast, this.adapter.loadLimit, this.adapter.listType);
                    this.adapter.offset = this.adapter.loadLimit;
                    this.adapter.loadLimit += 25;
                    this.adapter.markSubscribed(items);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // keep the already loaded pages when a later page fails
                    if (this.adapter.loadLimit > 25) {
                        items = this.adapter.items;
                    }

                    this.usedFallback = true;
                } catch (FeedException e) {
                    e.printStackTrace();
                    if (this.adapter.loadLimit > 25) {
                        items = this.adapter.items;
                    }

                    this.usedFallback = true;
                }
            }
        } catch (Exception e) {
            // Any other failure keeps the current list for a search, or when loadLimit is above
            // 25. Otherwise the result is null and the list empties.
            e.printStackTrace();
            if (this.adapter.searchQuery != null || this.adapter.loadLimit > 25) {
                items = this.adapter.items;
            }

            this.usedFallback = true;
        }

        // Clearing the page index here lets loadMore start this same page again once the fetch has
        // returned.
        this.invalidate();
        return items;
    }

    protected void restoreOnCancel(List result) {
        this.invalidate();
    }

    /**
     * Page index -1 matches no requested page, so loadMore never treats this task as still busy.
     */
    public void invalidate() {
        this.pageIndex = -1;
    }

    /**
     * Does nothing to the adapter when the task was cancelled. Each row's display name maps to its
     * index, so the third row maps to 2.
     */
    protected void deliverResult(List result) {
        this.invalidate();
        if (!this.isCancelled()) {
            this.adapter.clearPositions();
            if (result != null) {
                int index = 0;

                for (Podcast item : (List<Podcast>) result) {
                    this.adapter.putPosition(item.getDisplayName(), index);
                    index++;
                }
            }

            this.adapter.items = result;
            this.adapter.nextPage();
            this.adapter.notifyDataSetChanged();
            ListType listType;
            // A search that found nothing reports its query to searchCallback and then leaves
            // search mode.
            if (this.adapter.searchQuery != null) {
                this.adapter.finishLoading();
                if (this.adapter.items == null || this.adapter.items.size() == 0) {
                    if (this.adapter.searchCallback != null) {
                        this.adapter.searchCallback.onSearchComplete(this.adapter.searchQuery);
                    }

                    this.adapter.searchQuery = null;
                }

                listType = ListType.Search;
            } else if (this.adapter.listType == PodcastGenre.Podcast_Bookmark) {
                this.adapter.finishLoading();
                listType = ListType.Subscription;
            } else {
                // Chart paging continues after a successful fetch while loadLimit is at most 200;
                // the fetch that requested 200 rows raises it to 225 and ends paging.
                if (this.adapter.loadLimit <= 200 && !this.usedFallback) {
                    this.adapter.startLoading();
                } else {
                    this.adapter.finishLoading();
                }

                listType = ListType.Category;
            }

            if (this.adapter.loadListener != null) {
                this.adapter.loadListener.onLoadFinished(listType);
            }
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPodcasts((Void[]) params);
    }

    @Override
    protected void onCancelled(Object result) {
        restoreOnCancel((List) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List) result);
    }

    /**
     * Runs before the fetch, so listeners get onLoadStarted for every page.
     */
    @Override
    protected void onPreExecute() {
        if (this.adapter.loadListener != null) {
            this.adapter.loadListener.onLoadStarted();
        }

    }
}
