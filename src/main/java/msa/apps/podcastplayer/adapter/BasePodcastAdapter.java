/*
 * Holds the podcast list for a load-more recycler view and switches it between subscribed podcasts
 * filtered by tag, a category's top podcasts and search results. load, searchFor and refresh reset
 * the list and call loadMore, which starts a LoadPodcastsTask. That task reads these fields,
 * replaces items and updates the paging state. pageCache and currentCategory are static, so every
 * adapter instance shares them.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreAdapter;

public abstract class BasePodcastAdapter extends LoadMoreAdapter {
    protected static String currentCategory;
    protected final CheckedEpisodeSet itemCache;
    /**
     * Search results keyed by the query followed by the category, e.g. query "jazz" in category
     * "music" uses the key "jazzmusic"; clearCache empties it.
     */
    static final HashMap pageCache = new HashMap();
    protected PodcastGenre listType;
    protected Context context;
    protected List items = null;
    protected List cachedItems = null;
    protected SearchCallback searchCallback = null;
    protected LoadStateListener loadListener = null;
    protected String searchQuery;
    protected String loadingText;
    /**
     * Rows requested by the next chart fetch; it starts at 25 and grows by 25 after each
     * successful page.
     */
    protected int loadLimit;
    protected LoadPodcastsTask loadTask;
    protected String tag;
    protected boolean enabled;
    boolean forceRefresh;
    public BasePodcastAdapter(Context context, SearchCallback searchCallback, LoadStateListener loadStateListener) {
        this.loadLimit = 25;
        this.listType = PodcastGenre.Podcast_Bookmark;
        this.tag = TagType.allTagName;
        this.itemCache = new CheckedEpisodeSet();
        this.enabled = true;
        this.refreshing = false;
        this.forceRefresh = false;
        this.context = context;
        this.searchCallback = searchCallback;
        this.loadListener = loadStateListener;
        this.items = null;
        this.loadingText = context.getString(R.string.loading);
    }
    private boolean refreshing;
    int offset = 0;


    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public void updateDependencies(Context context, SearchCallback searchCallback, LoadStateListener loadStateListener) {
        this.context = context;
        this.searchCallback = searchCallback;
        this.loadListener = loadStateListener;
        this.loadingText = context.getString(R.string.loading);
    }

    /**
     * The current list is saved only when not already in search mode, so a second search keeps the
     * pre-search list for restoreItems. Nulling items first shows an empty list while the search
     * runs.
     */
    public void searchFor(String searchQuery) {
        this.searchQuery = searchQuery;
        if (this.listType != PodcastGenre.Podcast_Unknow) {
            this.cachedItems = this.items;
        }
        this.listType = PodcastGenre.Podcast_Unknow;
        this.items = null;
        notifyDataSetChanged();
        loadMore(1);
    }

    public void load(String category, PodcastGenre type, String tag) {
        loadWithOffset(category, type, tag, 0);
    }

    /**
     * Reloads only if there is no list yet, or if the type, category or tag changed (text compared
     * ignoring case); a bookmark list reloads on every call.
     */
    public void loadWithOffset(String category, PodcastGenre type, String tag, int offset) {
        boolean reload = false;
        if (this.items == null) {
            reload = true;
        }

        if (this.listType != type || type == PodcastGenre.Podcast_Bookmark) {
            reload = true;
        }

        this.listType = type;

        if (currentCategory == null || !currentCategory.equalsIgnoreCase(category)) {
            reload = true;
        }

        currentCategory = category;

        if (this.tag == null || !this.tag.equalsIgnoreCase(tag)) {
            reload = true;
        }

        this.tag = tag;

        if (reload) {
            reload(offset);
        }
    }

    /**
     * With enable true every loaded row becomes checked, and with false every check is cleared; a
     * null list with enable true leaves the set as it is.
     */
    public void refillCache(boolean enable) {
        if (enable) {
            if (this.items != null) {
                this.itemCache.clear();

                for (Podcast item : (List<Podcast>) this.items) {
                    this.itemCache.add(item);
                }
            }
        } else {
            this.itemCache.clear();
        }
    }

    /**
     * A row is marked changed when its feed identifier, image URL or URL is among the subscribed
     * podcast URLs, and bindItem shows that as a badge on podcast rows. Null input or a null URL
     * list changes nothing.
     */
    void markSubscribed(List<Podcast> podItems) {
        if (podItems != null) {
            List<String> subItems = DatabaseManager.INSTANCE.podDb.getPodcastUrls(true);
            if (subItems != null) {
                for (Podcast item : podItems) {
                    if (subItems.contains(item.getFeedIdentifier()) || subItems.contains(item.getImageUrl()) || subItems.contains(item.getUrl())) {
                        item.setChanged(true);
                    }
                }
            }
        }
    }

    public static void clearCache() {
        synchronized (BasePodcastAdapter.class) {
            pageCache.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return PodcastGenre.Podcast_Bookmark != this.listType ? 1 : 0;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * invalidate sets the old task's page index to -1, so loadMore(1) below is not skipped as a
     * duplicate. A positive offset asks for that many chart rows at once: offset 75 requests 75
     * rows and the next page requests 100. Otherwise paging restarts at 25. Clearing searchQuery
     * means a reload always leaves search mode.
     */
    private void reload(int offset) {
        if (this.loadTask != null) {
            this.loadTask.invalidate();
            this.loadTask.cancel(true);
        }

        try {
            if (offset > 0) {
                this.loadLimit = offset;
            } else {
                this.loadLimit = 25;
            }

            this.offset = 0;
            this.searchQuery = null;
            this.items = null;
            notifyDataSetChanged();
            loadMore(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public CheckedEpisodeSet getCache() {
        return this.itemCache;
    }

    /**
     * Accessed under the adapter's lock. LoadPodcastsTask sets it true for bookmark lists and
     * false otherwise, and bindItem picks the bookmark swipe buttons from it.
     */
    public void setEnabled(boolean enabled) {
        synchronized (this) {
            this.enabled = enabled;
        }
    }

    public boolean isEnabled() {
        boolean found = false;
        synchronized (this) {
            found = this.enabled;
        }

        return found;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void refresh() {
        this.reload(0);
    }

    public int getCachedCount() {
        return this.cachedItems == null ? 0 : this.cachedItems.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public int getOffset() {
        return this.offset;
    }

    @Override
    protected void loadMore(int pageIndex) {
        try {
            if (this.loadTask != null) {
                if (this.loadTask.getPageIndex() == pageIndex) {
                    return;
                }

                this.loadTask.cancel(true);
            }

            this.loadTask = new LoadPodcastsTask(this, pageIndex);
            this.loadTask.executeWithRetry(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the pre-search list back; startLoading is used while loadLimit is at most 200, the same
     * paging rule deliverResult applies to charts.
     */
    public void restoreItems() {
        this.items = this.cachedItems;
        this.notifyDataSetChanged();
        if (this.loadLimit <= 200) {
            this.startLoading();
        } else {
            this.finishLoading();
        }

    }
}
