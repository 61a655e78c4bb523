/*
 * Lists unplayed episodes on top of LoadingListFragment's load cycle. Reloads run through
 * restartLoading, which starts a LOAD_DATABASE load carried out by LoadEpisodesTask. The episode
 * list and selection live in the set returned by ThumbnailListAdapter.getCheckedEpisodes().
 * onToolbarMenuCreated wires the search and filter action views, the buttons inside the search
 * view and the sort check marks, all backed by AppSettings. Sort changes save the setting first
 * and then reload. Download, progress and removal events reload mainly when they touch an episode
 * that the adapters report as rendered.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter;
import msa.apps.podcastplayer.adapter.ThumbnailListAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.DownloadEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.ui.ViewUtils;

public class UnplayedEpisodeFragment extends LoadingListFragment {

    /**
     * The add-episode menu item; if the menu lacks it, onToolbarMenuCreated stops before any
     * wiring.
     */
    private MenuItem filterItem;
    /**
     * Package-private, so other classes in the package can set it; this class only reads it in
     * onPanelCollapsed.
     */
    int unplayedCount;

    /**
     * No work is started here; loads begin through startLoading.
     */
    @Override
    protected void startBackgroundTask() {
    }

    @Override
    protected String getStateKey() {
        return "UnplayedEpisodeFragment";
    }

    @Override
    protected LoadTask createTask() {
        return new LoadEpisodesTask(this);
    }

    @Override
    protected void setupExtras() {
    }

    @Override
    protected Collection getSelectedItems() {
        // Bulk actions get the database's full list of unplayed uuids, not the checked set.
        return DatabaseManager.INSTANCE.episodeDb.getUnplayedUuids();
    }

    /**
     * Sets the toggle's title, then compares AppSettings.getAutoDownloadOnStart() with BY_SHOW and
     * BY_PUBDATE to check the matching item. Any other value leaves both items untouched.
     */
    private void updateSortMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.toggle_sort);
        setSortTitle(item);
        if (AppSettings.getAutoDownloadOnStart() == PlaylistSortOrder.BY_SHOW)
            menu.findItem(R.id.setting_sort_by_show).setChecked(true);
        else if (AppSettings.getAutoDownloadOnStart() == PlaylistSortOrder.BY_PUBDATE)
            menu.findItem(R.id.setting_sort_by_publication_date).setChecked(true);
    }

    private void setSortTitle(MenuItem item) {
        if (AppSettings.getSortUnplayedNewestFirst()) {
            item.setTitle(R.string.newest_to_olderst);
        } else {
            item.setTitle(R.string.oldest_to_newest);
        }
    }

    /**
     * Stores BY_SHOW as the playlist sort order, then reloads so the list is re-sorted; the
     * by-show menu item calls it.
     */
    private void setupRefresh() {
        AppSettings.setPlaylistSortOrder(getActivity(), PlaylistSortOrder.BY_SHOW);
        restartLoading();
    }

    /**
     * Same steps as setupRefresh, but with BY_PUBDATE.
     */
    private void sortByPubDate() {
        AppSettings.setPlaylistSortOrder(getActivity(), PlaylistSortOrder.BY_PUBDATE);
        restartLoading();
    }

    /**
     * The four buttons are looked up inside the view passed in, so a view lacking any of these ids
     * makes findViewById return null and setOnClickListener throw.
     */
    private void bindButtons(View rootView) {
        ImageButton filterButton = (ImageButton) rootView.findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new FilterButtonListener(this));
        ViewUtils.setupLongClickHint(filterButton);

        ImageButton shuffleButton = (ImageButton) rootView.findViewById(R.id.button_shuffle);
        shuffleButton.setOnClickListener(new ShuffleButtonListener(this));
        ViewUtils.setupLongClickHint(shuffleButton);

        ImageButton sortButton = (ImageButton) rootView.findViewById(R.id.button_sort);
        sortButton.setOnClickListener(new SortButtonListener(this));
        ViewUtils.setupLongClickHint(sortButton);

        ImageButton btnMenu = (ImageButton) rootView.findViewById(R.id.button_external_menu);
        // The menu button gets no long-click hint, and its listener also keeps the button itself.
        btnMenu.setOnClickListener(new ToolbarMenuClickListener2(this, btnMenu));
    }

    /**
     * The flag is saved as the newest-first setting, and the list then reloads in that order.
     */
    private void setNewestFirst(final boolean loading) {
        AppSettings.setSortUnplayedNewestFirst(loading, getActivity().getApplicationContext());
        restartLoading();
    }

    /**
     * The list, count and clearing all act on ThumbnailListAdapter's checked set, the same one
     * written by setEpisodes and removeEpisode.
     */
    @Override
    protected Collection getEpisodeList() {
        return ThumbnailListAdapter.getCheckedEpisodes().getItems();
    }

    @Override
    protected int getEpisodeCount() {
        return ThumbnailListAdapter.getCheckedEpisodes().getCount();
    }

    @Override
    protected void clearList() {
        ThumbnailListAdapter.getCheckedEpisodes().clear();
    }

    @Override
    protected void restartLoading() {
        // Settings changes and events reload through here; onPageVisibilityChanged calls
        // startLoading directly with the same method.
        startLoading(LoadMethod.LOAD_DATABASE);
    }

    @Override
    protected void refreshDatabase() {
        // Runs podDb.refreshFavoriteCount() in the background, then reloads the list when it finishes, even if that
        // call failed.
        new ReloadTask2(this).executeWithRetry(new Void[0]);
    }

    @Override
    protected LoadTask createTaskFor(LoadMethod method) {
        // Every load method gets the same LoadEpisodesTask; the argument is ignored.
        return new LoadEpisodesTask(this);
    }

    @Override
    protected void setupToolbar() {
        setupActionBar(R.menu.unplayed);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // The menu is stored before the null checks, so it is kept even when the wiring below
        // stops early.
        this.menu = menu;
        filterItem = menu.findItem(R.id.action_add_episode);
        // A menu without the add-episode item or the search item leaves everything after that
        // check unwired.
        if (filterItem == null)
            return;
        filterMenuItem = menu.findItem(R.id.action_filter);
        searchMenuItem = menu.findItem(R.id.search_item);
        if (searchMenuItem == null)
            return;
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchActionListener2(this));
        // The buttons are looked up inside the search item's action view, not in the fragment's
        // root view.
        bindButtons(MenuItemCompat.getActionView(searchMenuItem));
        updateSortMenu(menu);
        // The filter item's action view is cast to SearchView; without one, the hint, the query
        // listener and the filter expand listener are all skipped.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(filterMenuItem);
        if (searchView != null) {
            String hint = null;
            // getString throws when the fragment is not attached; the hint then stays null.
            try {
                hint = getString(R.string.ep_filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchView.setQueryHint(hint);
            searchView.setOnQueryTextListener(new SearchQueryListener6(this));
            if (!hasAppBar) {
                // Reset the search field's cursor drawable through reflection
                try {
                    EditText searchText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
                    // Any reflection failure, such as a missing field, is printed and wiring
                    // continues.
                    Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                    cursorField.setAccessible(true);
                    cursorField.set(searchText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MenuItemCompat.setOnActionExpandListener(filterMenuItem, new FilterActionListener(this));
        }
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        // The resume flag is cleared on every view bind, so row clicks start out going to
        // onItemSelected.
        AppSettings.setResumeFlag(false);
        setupViews(view);
    }

    @Override
    protected void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // With the flag set, the row goes to onItemTagClick, only that row is redrawn and the
        // badge is updated; otherwise the row's tag, which must be a String, goes to
        // onItemSelected.
        if (AppSettings.getResumeFlag()) {
            onItemTagClick(view);
            adapter.notifyItemChanged(position);
            updateCountBadge();
        } else {
            onItemSelected((String) view.getTag());
        }
    }

    @Override
    protected void handleProgress(String sourceId, String epId, int elapsed, int dur) {
        // Only rendered episodes are handled. A duration at or below the threshold only refreshes
        // the row instead of saving progress, so threshold 30 with dur 30 refreshes it.
        if (EpisodeListAdapter.isRendered(epId)) {
            if (dur <= AppSettings.getMarkAsPlayedThreshold()) {
                onTagSelected(epId);
                return;
            }
            // Progress is saved, then the calling thread sleeps 500 ms before reloading; an
            // interrupt skips the reload.
            DatabaseManager.INSTANCE.episodeDb.updatePlayedState(epId, elapsed, dur);
            try {
                Thread.sleep(500L);
                restartLoading();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void setEpisodes(Collection episodes) {
        ThumbnailListAdapter.getCheckedEpisodes().setItems(episodes);
    }

    @Override
    protected void initAdapter(List episodes) {
        adapter = new ThumbnailListAdapter(getActivity(), episodes);
    }

    @Override
    protected void handlePlayEvent(DownloadEvent event) {
        // A finished download reloads only if EpisodeListAdapter reports the episode rendered; an
        // unfinished one reloads only if ThumbnailListAdapter does not report it rendered.
        if (event.isFinished()) {
            if (EpisodeListAdapter.isRendered(event.getEpisodeId())) {
                this.restartLoading();
            }
        } else if (!ThumbnailListAdapter.isRendered(event.getEpisodeId())) {
            this.restartLoading();
            return;
        }

    }

    @Override
    protected void handleRemovedEvent(EpisodeRemovedEvent removed) {
        // Always reloads when isSingleEpisode() is false; when it is true, reloads only for
        // rendered episodes.
        if (removed.isSingleEpisode()) {
            if (EpisodeListAdapter.isRendered(removed.getEpisodeKey()))
                this.restartLoading();
        } else
            this.restartLoading();
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // Scroll state is cleared only when the page is hidden, but the list reloads from the
        // database on both hide and show; a load failure is printed.
        if (!visible)
            clearScrollState();
        try {
            startLoading(LoadMethod.LOAD_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {
            // Both sort-order items save their order and reload, then flip their own check mark
            // instead of setting it.
            case R.id.setting_sort_by_show:
                this.setupRefresh();
                menuItem.setChecked(!menuItem.isChecked());
                return true;
            case R.id.setting_sort_by_publication_date:
                this.sortByPubDate();
                menuItem.setChecked(!menuItem.isChecked());
                return true;
            case R.id.toggle_sort:
                // The flipped value is saved and reloaded first, so setSortTitle shows the new
                // direction, e.g. true becomes false and the title becomes oldest-to-newest.
                boolean flag = !AppSettings.getSortUnplayedNewestFirst();
                this.setNewestFirst(flag);
                this.setSortTitle(menuItem);
                result = true;
                break;
            case R.id.action_add_episode:
                this.promptRemoveAll();
                return true;
            case R.id.search_item:
                // searchOpen is set before expanding; an item that is already expanded is left as
                // it is, and the click still counts as handled.
                this.searchOpen = true;
                if (!MenuItemCompat.isActionViewExpanded(menuItem)) {
                    MenuItemCompat.expandActionView(menuItem);
                    return true;
                }
                result = true;
                break;
            default:
                // Other ids go to the superclass's onOptionsItemSelected.
                result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public void loadData() {
        // Only records this view type in settings; no data is loaded here.
        AppSettings.setViewType(ViewType.View_UNPLAYED_EPISODE, getContext());
    }

    @Override
    protected void removeEpisode(String epId) {
        ThumbnailListAdapter.getCheckedEpisodes().toggleItem(epId);
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.View_UNPLAYED_EPISODE;
    }

    @Override
    public void onHostVisible() {
    }

    @Override
    public boolean collapseToolbar() {
        // An expanded search view is collapsed first and the request is consumed; only otherwise
        // does the superclass collapse the toolbar.
        if (MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.collapseActionView(searchMenuItem);

            return true;
        }

        return super.collapseToolbar();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Toolbar and title are set after the superclass call; setupListeners is empty in this
        // class.
        setToolbar(getActionToolbar());
        setToolbarTitleRes(R.string.unplayed);
        setupListeners();
    }

    @Override
    public void onPanelCollapsed() {
        String title;
        // If the string cannot be read, such as when detached, the title is left unchanged;
        // otherwise a count of 12 gives the unplayed string followed by " (12)".
        try {
            title = getString(R.string.unplayed);
        } catch (Exception e) {
            return;
        }
        setToolbarTitle(title + " (" + unplayedCount + ")");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
