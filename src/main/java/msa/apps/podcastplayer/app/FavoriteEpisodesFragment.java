/*
 * Shows the favorite episodes list with search, sort, multi-select and export.
 * FavoriteEpisodesLoader fills it from the database using the saved sort order and the search text
 * in sourceKey, and stores the count shown in the title. Expanding the selection item's action
 * view turns on selection mode through the AppSettings allow-notification flag, which onItemClick
 * reads to toggle items instead of opening them. Checked ids live in ArtworkListAdapter's static
 * checked-episodes object. Export runs through chooseExportFolder, ExportPathCallback2,
 * exportEpisodes and then ExportEpisodesTask2, in that order.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.adapter.ArtworkListAdapter;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.DownloadEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;

public class FavoriteEpisodesFragment extends LoadingListFragment {
    /**
     * Count from the last load whose query did not throw, written by FavoriteEpisodesLoader and
     * shown in the title by onPanelCollapsed. It is 0 when the query returns null.
     */
    int favoriteCount;
    /**
     * The toolbar item whose action view holds the selection buttons.
     */
    MenuItem selectionMenuItem;

    /**
     * Called after a folder is picked. A null collection is ignored silently and an empty one
     * shows a warning; otherwise the move runs in ExportEpisodesTask2.
     */
    void exportEpisodes(File path, Collection<String> collection) {
        if (collection == null) {
            return;
        }
        if (collection.size() == 0) {
            showWarningMessage(getString(R.string.no_episodes_selected_msg));
            return;
        }
        new ExportEpisodesTask2(this, path, collection).executeWithRetry(new Void[0]);
    }

    /**
     * Saves the new order and reloads, since the loader reads the order from AppSettings on every
     * run.
     */
    private void applySortOrder(SortOrder sortOrder) {
        AppSettings.setFavoriteSortOption(getActivity().getApplicationContext(), sortOrder);
        restartLoading();
    }

    private void updateSortMenu(Menu menu) {
        setSortTitle(menu.findItem(R.id.action_sort));
    }

    /**
     * Labels the item with the order a tap would switch to: with NEWEST_FIRST saved it reads
     * oldest first, otherwise newest first.
     */
    private void setSortTitle(MenuItem sortMenuItem) {
        if (AppSettings.getFavoriteSortOption() == SortOrder.NEWEST_FIRST) {
            sortMenuItem.setTitle(R.string.sort_oldest_first_menu);
        } else {
            sortMenuItem.setTitle(R.string.sort_newest_first_menu);
        }
    }

    /**
     * Uses the same null and empty guards as exportEpisodes. The browser opens at the last export
     * folder, or at the public Podcasts directory when none is saved.
     */
    void chooseExportFolder(Collection<String> collection) {
        if (collection == null) {
            return;
        }
        if (collection.size() == 0) {
            showWarningMessage(getString(R.string.no_episodes_selected_msg));
            return;
        }
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String startPath = prefs.getString("lastExportPath", path.getAbsolutePath());
        FileBrowserDialog dialog = new FileBrowserDialog(getActivity(), startPath, new ExportPathCallback2(this, prefs, collection));
        dialog.setShowInfo(false);
        dialog.show();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(-1, -1);
    }

    /**
     * Wires the buttons in the selection action view. ib_action2 starts a bulk download,
     * ib_action1 reloads with the flag set to true, ib_action reloads the list, and ib_action3
     * opens the overflow popup.
     */
    private void setupImageButtons(View view) {
        ImageButton ibDeleteExpired = (ImageButton) view.findViewById(R.id.ib_action2);
        ibDeleteExpired.setOnClickListener(new FirstButtonClickListener(this));
        ViewUtils.setupLongClickHint(ibDeleteExpired);
        ImageButton ibRemoveTag = (ImageButton) view.findViewById(R.id.ib_action1);
        ibRemoveTag.setOnClickListener(new SecondButtonClickListener(this));
        ViewUtils.setupLongClickHint(ibRemoveTag);
        ImageButton ibPlaySelection = (ImageButton) view.findViewById(R.id.ib_action);
        ibPlaySelection.setOnClickListener(new ThirdButtonClickListener(this));
        ViewUtils.setupLongClickHint(ibPlaySelection);
        ImageButton ibMore = (ImageButton) view.findViewById(R.id.ib_action3);
        ibMore.setOnClickListener(new OverflowMenuClickListener(this, ibMore));
    }

    @Override
    protected Collection getEpisodeList() {
        // Selection state comes from a static accessor on ArtworkListAdapter, not from this
        // fragment's adapter field.
        return ArtworkListAdapter.getCheckedEpisodes().getSelectedIds();
    }

    @Override
    protected int getEpisodeCount() {
        return ArtworkListAdapter.getCheckedEpisodes().getSelectedCount();
    }

    @Override
    protected void clearList() {
        ArtworkListAdapter.getCheckedEpisodes().clearSelection();
    }

    @Override
    protected void restartLoading() {
        // Every restart reads from the database.
        startLoading(LoadMethod.LOAD_DATABASE);
    }

    @Override
    protected LoadTask createTaskFor(LoadMethod loadMethod) {
        // Returns a new loader whatever load method is passed.
        return new FavoriteEpisodesLoader(this);
    }

    @Override
    protected void setupToolbar() {
        super.setupActionBar(R.menu.favorite_list_selection_toolbar);
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // Keeps the menu and both action items for the listeners. Without a selection item the
        // method returns before search setup as well.
        this.menu = menu;
        this.searchMenuItem = menu.findItem(R.id.action_search_toolbar);
        this.selectionMenuItem = menu.findItem(R.id.menu_toggle_episode_search);
        if (this.selectionMenuItem == null) {
            return;
        }
        // This listener switches selection mode as the selection action view opens and closes.
        MenuItemCompat.setOnActionExpandListener(this.selectionMenuItem, new SortMenuItemListener(this));
        setupImageButtons(MenuItemCompat.getActionView(this.selectionMenuItem));
        updateSortMenu(menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(this.searchMenuItem);
        if (searchView != null) {
            String queryHint = null;
            try {
                queryHint = getString(R.string.search_episodes_msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchView.setQueryHint(queryHint);
            searchView.setOnQueryTextListener(new SearchQueryListener3(this));
            // Runs only without an app bar. A missing field or a failed reflective write is
            // logged, and the search view keeps its cursor.
            if (!this.hasAppBar) {
                // Clear the custom cursor drawable of the search text field
                try {
                    EditText oId = (EditText) searchView.findViewById(R.id.search_src_text);
                    Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                    field.setAccessible(true);
                    field.set(oId, Integer.valueOf(0));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Expanding search closes the selection view; collapsing search clears the search key
            // and reloads.
            MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, new SearchCollapseListener2(this));
        }
    }

    @Override
    protected void bindViews(View mRootView, Bundle savedInstanceState) {
        // Starts outside selection mode, so taps open episodes until the selection view is
        // expanded.
        AppSettings.setAllowNotification(false);
        setupViews(mRootView);
    }

    @Override
    protected void onItemClick(AdapterView viewAdapter, View view, int i, long l) {
        // In selection mode a tap toggles the item, redraws only the row at position i and
        // refreshes the count badge. Otherwise the view's tag is taken as the episode id to open.
        if (AppSettings.getAllowNotification()) {
            onItemTagClick(view);
            this.adapter.notifyItemChanged(i);
            updateCountBadge();
            return;
        }
        openEpisode((String) view.getTag());
    }

    @Override
    protected void setEpisodes(Collection oIds) {
        ArtworkListAdapter.getCheckedEpisodes().setSelectedIds(oIds);
    }

    @Override
    protected void initAdapter(List list) {
        this.adapter = new ArtworkListAdapter(getActivity(), list);
    }

    @Override
    protected void handlePlayEvent(DownloadEvent event) {
        // Reacts only to finished events for episodes currently shown, passing the id to
        // onTagSelected.
        if (event.isFinished() && EpisodeListAdapter.isRendered(event.getEpisodeId())) {
            onTagSelected(event.getEpisodeId());
        }
    }

    @Override
    protected void handleRemovedEvent(EpisodeRemovedEvent event) {
        // An event without an id always reloads; one with an id reloads only when that episode is
        // on screen.
        if (event.hasEpisodeId()) {
            if (EpisodeListAdapter.isRendered(event.getEpisodeId())) {
                restartLoading();
            }
        } else {
            restartLoading();
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // Scroll state is dropped when the page is hidden, and the list reloads on every
        // visibility change.
        if (!visible) {
            clearScrollState();
        }
        try {
            startLoading(LoadMethod.LOAD_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // Flips the saved order, then relabels the item; after switching to OLDEST_FIRST
                // it reads newest first. The order of these two calls matters, because
                // setSortTitle reads the new setting.
                applySortOrder(AppSettings.getFavoriteSortOption() == SortOrder.NEWEST_FIRST ? SortOrder.OLDEST_FIRST : SortOrder.NEWEST_FIRST);
                setSortTitle(item);
                return true;
            case R.id.menu_toggle_episode_search:
                // Opens the selection view, whose expand listener turns on selection mode. A view
                // that is already expanded is left as it is.
                this.searchOpen = true;
                if (!MenuItemCompat.isActionViewExpanded(item)) {
                    MenuItemCompat.expandActionView(item);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void loadData() {
        // Only records this screen as the current view type; the loader does the actual loading.
        AppSettings.setViewType(ViewType.View_FAVORITE_EPISODE, getContext());
    }

    @Override
    protected void removeEpisode(String oId) {
        // Toggles the id in the shared selection rather than deleting anything.
        ArtworkListAdapter.getCheckedEpisodes().toggleSelection(oId);
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.View_FAVORITE_EPISODE;
    }

    @Override
    protected void onTagChanged(String text) {
        restartLoading();
    }

    @Override
    public void onHostVisible() {
    }

    @Override
    public boolean collapseToolbar() {
        // An open selection view is closed and the event consumed; otherwise the base class
        // decides.
        if (!MenuItemCompat.isActionViewExpanded(this.selectionMenuItem)) {
            return super.collapseToolbar();
        }
        MenuItemCompat.collapseActionView(this.selectionMenuItem);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The toolbar and title are set after the base setup runs.
        super.onActivityCreated(savedInstanceState);
        setToolbar(getActionToolbar());
        setToolbarTitleRes(R.string.favorite_episodes);
        setupListeners();
    }

    @Override
    protected void setupExtras() {
    }

    @Override
    public void onPanelCollapsed() {
        try {
            // For example, 12 favorites gives the title string followed by " (12)". A detached
            // fragment makes getString throw, which is logged.
            setToolbarTitle(getString(R.string.favorite_episodes) + " (" + this.favoriteCount + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startBackgroundTask() {
    }

    @Override
    protected String getStateKey() {
        return "FavoriteEpisodeFragment";
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected LoadTask createTask() {
        return new FavoriteEpisodesLoader(this);
    }

    @Override
    protected Collection getSelectedItems() {

        // Returns every favorite uuid straight from the database, not the checked ids.
        return DatabaseManager.INSTANCE.episodeDb.getFavoriteUuids();
    }
}
