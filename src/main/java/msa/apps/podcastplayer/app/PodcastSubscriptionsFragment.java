/*
 * Shows the user's subscribed podcasts in a recycler list or grid, picked from a stored display
 * setting. The user can sort, tag-filter, search, pull to refresh, multi-select for deletion and
 * add feeds through child activities. The lifecycle runs in order: onCreateView inflates the
 * views, onViewCreated finds the refresh layout, and onActivityCreated builds the recycler and
 * calls reloadData. reloadData loads the podcasts for the selected tag and then restores any
 * search. The adapter reports back through onLoadStarted, onLoadFinished and onSearchComplete.
 * Scroll state, spinner position, search query, categories and tag selections are static, so every
 * instance shares them and they outlive a destroyed view. The ShowPlayerFlag setting marks
 * selection mode, which turns clicks into selection toggles and disables swipe refresh.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.BasePodcastAdapter;
import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.adapter.ListType;
import msa.apps.podcastplayer.adapter.LoadStateListener;
import msa.apps.podcastplayer.adapter.PodcastListAdapter;
import msa.apps.podcastplayer.adapter.SearchCallback;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.StatusCount;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.model.CategoryType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.model.SortType;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.model.ViewMode;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.ui.LoadMoreRecyclerView.LoadMoreRecyclerView;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's load and search callback target; many small listener classes receive this
 * fragment and call back into its package-private methods.
 */
public class PodcastSubscriptionsFragment extends BaseRecyclerFragment implements LoadStateListener, SearchCallback {

    /**
     * list of categories for spinner.
     */
    static List categories = null;
    /**
     * selected tag name per category type.
     */
    static HashMap spinnerSelections = new HashMap<>();
    /**
     * Layout-manager state written by saveScrollState and read by restoreScrollState; static, so a
     * position saved before the view is destroyed can be reapplied after it is rebuilt.
     */
    private static Parcelable listState;
    /**
     * -1 means nothing chosen yet; getSpinnerPosition clamps it to 0.
     */
    private static int spinnerPosition = -1;
    /**
     * Last text passed to searchPodcasts, stored even when empty; restoreSearchState sets it back
     * to null when the DbMigrated setting is false.
     */
    private static String searchQuery;
    /**
     * Built by createAdapter and set to null in onActivityCreated and onDestroyView, so the next
     * createAdapter call builds a new adapter of the current view mode instead of only updating
     * dependencies.
     */
    BasePodcastAdapter adapter = null;
    View emptyView;
    boolean inActionMode = false;
    MenuItem searchMenuItem;
    /**
     * Non-null once onItemLongClick starts selection mode; a new action mode is started only while
     * this is null.
     */
    ActionMode actionMode;
    private LoadMoreRecyclerView recyclerView;
    /**
     * One callback object per fragment instance, passed to startSupportActionMode; it routes
     * creation and destruction to onActionModeCreated and onActionModeDestroyed.
     */
    private ActionMode.Callback actionModeCallback = new ActionModeCallback2(this);
    private SwipeRefreshLayout refreshLayout;

    /**
     * Delivered on the main thread only between register in onResume and unregister in onPause.
     * Started events are ignored. Cancelled and Completed both reload the list when the count is
     * positive, and both end the refresh indicator. A null event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusCount event) {
        if (event != null) {
            switch (event.getState()) {
                case Started:
                    break;
                case Cancelled:
                case Completed:
                    // A count of 0 skips the reload and keeps the current list and scroll
                    // position; any exception from the reload is printed so stopRefreshing still
                    // runs.
                    if (event.getCount() > 0) {
                        try {
                            updateAdapter(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Runs for every Cancelled or Completed event, so the swipe indicator stops
                    // even when nothing changed.
                    stopRefreshing();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupActionBar(2131820570);
        setToolbar(getActionToolbar());

        // Drops any adapter left from an earlier view, so the recycler setup below creates one
        // that matches the current display type.
        adapter = null;
        // Clears the selection-mode flag, which persists in settings, so the new view starts
        // outside selection mode with swipe refresh possible.
        AppSettings.setShowPlayerFlag(false);

        final ViewMode viewMode = AppSettings.getSubscriptionsDisplayType();
        setupRecyclerView(recyclerView, viewMode);

        // Setup refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Runs last, after the recycler and refresh listener exist, because loading and search
        // restore touch both.
        reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches a startActivityForResult call in this class: 2013 manual sort,
        // 12029 URL input, 15131 YouTube input, 12122 virtual feed, 1011 organize. Only RESULT_OK
        // triggers work. Codes that match none of these go to the superclass.
        if (requestCode == 2013) {
            if (resultCode == Activity.RESULT_OK) {
                // After manual sorting the list refreshes without saving or restoring the scroll
                // position.
                updateAdapter(false);
            }
        } else if (requestCode == 12029
                || requestCode == 15131) {
            if (resultCode == Activity.RESULT_OK
                    && AppSettings.getViewType() == ViewType.View_SUBSCRIPTIONS) {
                try {
                    updateAdapter(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 12122) {
            if (resultCode == Activity.RESULT_OK
                    && AppSettings.getViewType() == ViewType.View_SUBSCRIPTIONS) {
                try {
                    updateAdapter(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 1011) {
            if (resultCode == Activity.RESULT_OK) {
                // The organize screen may change tags, so the tag groups are reloaded instead of
                // the podcast list.
                loadGroups();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_podcasts, container, false);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recyclerView);
        // Gives the load-more recycler a footer view to show while more items load.
        recyclerView.setLoadingView(inflater.inflate(R.layout.recyclerview_loading_indicator, container, false));

        emptyView = rootView.findViewById(R.id.empty_list_view);
        // The empty-state layout holds the play-all, update, reload, add and search buttons; they
        // are wired once per inflated view.
        setupButtons(emptyView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the item animator and drops the view and adapter references; the static scroll
        // state is kept for the next view.
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position before unregistering, so any later restore uses the last
        // visible position; StatusCount events posted while paused are not delivered here.
        saveScrollState();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any open action mode first. A set LockedFlag is consumed once: it is cleared and
        // the list reloads with the scroll position kept.
        onPrepareOptions();
        if (AppSettings.getLockedFlag()) {
            AppSettings.setLockedFlag(false);
            updateAdapter(true);
        }

        updateRefreshEnabled();

        // Registration is paired with the unregister in onPause; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView and before onActivityCreated, which attaches the refresh
        // listener and colors to this layout.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }

    private void stopRefreshing() {
        // Needs refreshLayout, which is set in onViewCreated.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected BasePodcastAdapter createAdapter() {

        // The display type is read on every call, but it only decides the adapter class when no
        // adapter exists yet; an existing one is kept and only its activity and callbacks are
        // updated.
        final ViewMode viewMode = AppSettings.getSubscriptionsDisplayType();
        if (adapter == null) {
            if (viewMode == ViewMode.GRIDVIEW) {
                adapter = new GridEpisodeAdapter(getActivity(), this, this);
            } else {
                adapter = new PodcastListAdapter(getActivity(), this, this);
            }
        } else {
            adapter.updateDependencies(getActivity(), this, this);
        }

        // Listeners are set again on every call, including when an existing adapter is reused.
        adapter.setItemClickListener(new SwipeOpenListener2(this));
        adapter.setItemLongClickListener(new SwipeLongClickListener3(this));
        adapter.setSwipeActionListener(new SwipeButtonListener2(this));

        return adapter;
    }

    final void viewSourceCategory() {
        try {
            // Exceptions, such as a failing host activity lookup, are printed and the screen stays
            // as it is.
            getPodcastActivity().showFragment(ViewType.VIEW_SOURCE_CATEGORY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When DbMigrated is true, expands the search view and submits the saved query again.
     * Otherwise it clears the query, hides the keyboard and reloads the tag groups. Both paths end
     * by recomputing whether swipe refresh is allowed.
     */
    final void restoreSearchState() {

        if (AppSettings.getDbMigrated()) {
            if (searchMenuItem != null) {
                if (!MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
                    MenuItemCompat.expandActionView(searchMenuItem);
                }
            }
            // Set search text
            if (!StringUtil.isNullOrEmpty(searchQuery)) {
                SearchView mSearchView = null;
                try {
                    // A null searchMenuItem or a failed cast leaves mSearchView null, and the
                    // query is then not reapplied.
                    mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (mSearchView != null) {
                    // Passing true submits the query, so the query listener runs the search again
                    // and does not only fill the text.
                    mSearchView.setQuery(searchQuery, true);
                }
            }
        } else {
            searchQuery = null;
            hideKeyboard();
            loadGroups();
        }
        updateRefreshEnabled();
    }

    final void updateSelectionCount() {
        if (actionMode != null && adapter != null) {
            // Title is the number of selected items, as a string.
            actionMode.setTitle("" + adapter.getCache().getCount());
        }
    }

    final void openUserPodcastInput() {
        Intent intent = new Intent(getActivity(), UserPodcastInputActivity.class);
        // The result arrives in onActivityResult under the same code.
        startActivityForResult(intent, 12029);
    }

    final void openYoutubePodcastInput() {
        Intent intent = new Intent(getActivity(), YoutubePodcastInputActivity.class);
        startActivityForResult(intent, 15131);
    }

    final void openVirtualPodcastInput() {
        Intent intent = new Intent(getActivity(), AddVirtualPodcastInputActivity.class);
        startActivityForResult(intent, 12122);
    }

    private void confirmRemove() {
        showConfirmDialog();
    }

    final void runRefreshTask() {
        // Work runs in a background task that holds this fragment.
        new ReloadTask(this).execute(new Void[0]);
    }

    private void showConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Confirming hands off to ActionConfirmListener; cancelling to CloseClickListener.
        alertDialog.setMessage(getString(R.string.confirm_to_delete) + "?")
                .setPositiveButton(R.string.confirm, new ActionConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CloseClickListener(this));
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Swipe refresh is on only when DbMigrated and ShowPlayerFlag are both false; for example, in
     * selection mode (ShowPlayerFlag true) pulling down does nothing.
     */
    final void updateRefreshEnabled() {
        boolean enable = !AppSettings.getDbMigrated();
        if (AppSettings.getShowPlayerFlag())
            enable = false;
        refreshLayout.setEnabled(enable);
    }

    /**
     * Leaves selection mode: clears the flag, allows refresh again, reloads the current tag and
     * submits any saved query again so the list shows the search results once more. The final
     * redraw removes the selection marks from the rows.
     */
    void onActionModeDestroyed(ActionMode mode) {
        AppSettings.setShowPlayerFlag(false);
        updateRefreshEnabled();
        loadCategoryPodcasts();

        if (AppSettings.getDbMigrated()
                && !StringUtil.isNullOrEmpty(searchQuery)) {
            SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (mSearchView != null) {
                mSearchView.setQuery(searchQuery, true);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns on selection mode through ShowPlayerFlag, so onItemClick toggles selection instead of
     * opening a podcast. The lock item is then set from adapter.isEnabled: a disabled adapter
     * shows a locked icon titled open, an enabled one an open-lock icon titled lock. The item is
     * used only when an adapter exists.
     */
    void onActionModeCreated(ActionMode mode, Menu menu) {
        MenuItem item = menu.findItem(R.id.action_pop_toggle_lock);

        AppSettings.setShowPlayerFlag(true);

        updateRefreshEnabled();

        inActionMode = false;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (!adapter.isEnabled()) {
                item.setIcon(R.drawable.ic_lock_grey600_24px);
                item.setTitle(R.string.open);
            } else {
                item.setIcon(R.drawable.ic_lock_open_grey600_24px);
                item.setTitle(R.string.lock);
            }
        }
    }

    private void setupButtons(View view) {
        // Each button in the empty view gets its own listener object that calls back into this
        // fragment.
        Button playAll = (Button) view.findViewById(R.id.play_all_button);
        playAll.setOnClickListener(new PlayAllClickListener(this));

        Button updateButton = (Button) view.findViewById(R.id.update_button);
        updateButton.setOnClickListener(new RefreshClickListener2(this));

        Button reloadButton = (Button) view.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(new ReloadClickListener(this));

        Button buttonAddPodcast = (Button) view.findViewById(R.id.button_add_podcast);
        buttonAddPodcast.setOnClickListener(new ActionClickListener5(this));

        Button buttonSearchPodcast = (Button) view.findViewById(R.id.button_search_podcast);
        buttonSearchPodcast.setOnClickListener(new SecondaryClickListener(this));
    }

    /**
     * Reads the podcast from the row's tag; if that fails, item stays null and is still passed on.
     * The scroll position is saved first, so a later restore returns to this spot. In selection
     * mode the item is toggled in the selection cache and only its row is redrawn. Outside it,
     * PodcastLoadTask opens the podcast.
     */
    void onItemClick(View view, int position) {
        Podcast item = null;
        try {
            item = (Podcast) view.getTag(R.id.list_row);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // save scroll state
            saveScrollState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (adapter == null) return;
        try {
            if (AppSettings.getShowPlayerFlag()) {
                adapter.getCache().toggle(item);
                adapter.notifyItemChanged(position);
                updateSelectionCount();
            } else {
                new PodcastLoadTask(this, item).execute(new Void[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A non-null query, even an empty one, hides the keyboard.
        if (searchQuery != null) {
            hideKeyboard();
        }
    }

    /**
     * Stores the category type both in AppSettings and under the preference key show_category_type
     * as an int; commit writes synchronously. The podcast genre is then set to bookmark, which
     * loadCategoryPodcasts and setupSpinner also pass to the adapter.
     */
    private void setCategoryType(CategoryType categoryType) {
        AppSettings.setCategoryType(categoryType);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("show_category_type", categoryType.getValue());
        editor.commit();
        AppSettings.setPodcastGenre(PodcastGenre.Podcast_Bookmark);
    }

    void deletePodcasts(boolean deleteAll, Collection ids) {
        // A null or empty collection starts no task.
        if (ids == null || ids.size() == 0)
            return;

        new DeleteTask(this, deleteAll, ids).execute(new Void[0]);
    }

    private void updateSortMenu(Menu menu) {
        MenuItem sortType = null;
        // The sort option comes from AppSettings.getHistoryIds; the sort-order item's title is
        // refreshed first.
        updateSortOrderTitle(menu.findItem(R.id.action_history_sort_order));
        // Maps the stored sort option to its menu item. These pairs must match the ones set in
        // onToolbarItemSelected; an unmatched option leaves nothing checked.
        switch (AppSettings.getHistoryIds()) {
            case BY_TITLE:
                sortType = menu.findItem(R.id.action_sort_title);
                break;
            case BY_LATEST_EPISODE:
                sortType = menu.findItem(R.id.action_shuffle_on);
                break;
            case BY_MOST_RECENT_COUNT:
                sortType = menu.findItem(R.id.action_shuffle_off);
                break;
            case BY_UNPLAYED_COUNT:
                sortType = menu.findItem(R.id.action_date_added);
                break;
            case BY_MANUAL:
                sortType = menu.findItem(R.id.action_sort_manual);
                break;
        }
        if (sortType != null) {
            sortType.setChecked(true);
        }

        // Checked state mirrors the hide-played setting; the menu must contain this item.
        MenuItem toggleHidePlayed = menu.findItem(R.id.action_hide_completed);
        toggleHidePlayed.setChecked(AppSettings.getHidePlayedPodcast());
    }

    /**
     * The title names the direction a tap would switch to: when sorting is descending it reads
     * ascending, and the reverse.
     */
    private void updateSortOrderTitle(MenuItem menuItem) {
        if (AppSettings.getSortPodcastDesc()) {
            menuItem.setTitle(R.string.ascending);
        } else {
            menuItem.setTitle(R.string.descending);
        }
    }

    void onItemLongClick(View view) {
        // Ignored while already in selection mode. Otherwise any earlier selection is cleared
        // before the action mode starts, so selection begins empty.
        if (AppSettings.getShowPlayerFlag()) return;
        if (adapter != null) {
            adapter.getCache().clear();
            if (actionMode == null) {
                try {
                    actionMode = getPodcastActivity().startSupportActionMode(actionModeCallback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * If auto-remove on mark-as-played is on, downloads are removed at once. Otherwise, unless the
     * choice was remembered, a yes/no dialog with a checkbox asks; both buttons receive the
     * checkbox. When the choice is remembered and auto-remove is off, nothing happens.
     */
    void promptRemoveDownloads(final Collection ids) {
        boolean deleteOnMarkAs = AppSettings.getAutoRemoveOnMarkedAsPlayed();
        if (deleteOnMarkAs) {
            // inform download manager to delete
            removeDownloads(ids);
        } else {
            boolean isRemember = AppSettings.getRememberAutoRemove();
            if (!isRemember) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.layout_dialog_checkbox, null);
                final CheckBox dontShowNext = (CheckBox) view.findViewById(R.id.checkBox);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setView(view);
                alertDialog.setTitle(R.string.remove_episode_);
                alertDialog
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new ConfirmCheckClickListener(this, ids, dontShowNext))
                        .setNegativeButton(R.string.no, new DontAskClickListener(this, dontShowNext));
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        }
    }

    void onRefreshButtonClick(View view) {
        try {
            // Same refresh request as the toolbar refresh item; failures are printed.
            getPodcastActivity().onRefreshRequested(RefreshSource.REFRESH_CLICK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void removeDownloads(final Collection ids) {
        if (ids != null && !ids.isEmpty()) {
            // Elements must be Strings, because toArray into a String[] throws ArrayStoreException
            // otherwise. The same ids are then removed from playlists; null or empty input does
            // neither.
            DownloadListManager.INSTANCE.deleteDownloads((String[]) ids.toArray(new String[ids.size()]));
            PlaylistManager.INSTANCE.deletePlaylists(ids);
        }
    }

    /**
     * Returns with no adapter and warns when the selection is empty. A null selection passes
     * through and deletePodcasts ignores it. When showAlert is true, deletion starts at once with
     * deleteAll true. When it is false, a yes/no dialog showing buildEpisodeIdList(ids) asks
     * first, and its listener gets the same flag and ids.
     */
    void deleteSelectedPodcasts(boolean showAlert) {

        if (adapter == null) {
            return;
        }

        Collection ids = adapter.getCache().getSelected();
        if (ids != null && ids.isEmpty()) {
            showWarningMessage(getString(R.string.no_podcast_selected));
            return;
        }
        if (showAlert) {
            deletePodcasts(showAlert, ids);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(String.format(getString(R.string.confirm_to_delete_podcast_), buildEpisodeIdList(ids)));
            alertDialog.setPositiveButton(R.string.yes,
                    new ConfirmDeleteListener3(this, showAlert, ids))
                    .setNegativeButton(R.string.no, new DismissClickListener6(this));
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    void setSpinnerPosition(final int spinnerPosition) {
        // Writes the static field, so every instance of the fragment sees the new position.
        this.spinnerPosition = spinnerPosition;
    }

    /**
     * With scrollSave true, the layout state is saved before the refresh and reapplied after it.
     * Force-refresh follows the hide-played setting. Any exception, including a null adapter, is
     * printed, and the scroll restore still runs.
     */
    void updateAdapter(boolean scrollSave) {
        if (scrollSave)
            saveScrollState();
        try {
            adapter.setForceRefresh(AppSettings.getHidePlayedPodcast());
            adapter.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (scrollSave)
            restoreScrollState();
    }

    /**
     * Set sort order to descending or ascending.
     */
    private void setSortDescending(boolean desc) {
        // The setting is persisted before the refresh, so the adapter reads the new direction; the
        // scroll position is not kept.
        AppSettings.setSortPodcastDesc(desc, getActivity().getApplicationContext());
        updateAdapter(false);
    }

    /**
     * Search for a text string.
     *
     */
    final void searchPodcasts(final String text) {
        try {
            // The query is stored before the empty check, so clearing the search box records an
            // empty query but leaves the adapter's results unchanged.
            searchQuery = text;
            if (StringUtil.isNullOrEmpty(searchQuery)) {
                return;
            }
            if (adapter == null) return;
            adapter.searchFor(searchQuery);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showLoadErrorDialog(String failed) {
        // The failed item is put into the format string; Retry and Reset go to their own
        // listeners.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_occured_)
                .setMessage(String.format(getString(R.string.unable_to_load_data_from_), failed))
                .setPositiveButton(R.string.retry, new RetryClickListener(this))
                .setNegativeButton(R.string.reset, new ResetClickListener(this))
                .show();
    }

    final void removeTag(String groupName) {
        // Tag removal runs in a background task.
        new RemoveTagTask(this, groupName).execute(new Void[0]);
    }

    @Override
    public void onLoadStarted() {
        // Hidden at the start of each load; onLoadFinished shows it again only if the list ends up
        // empty.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // The menu is kept in the inherited field. Search, sort, view-toggle and column setup all
        // run only when ShowAdsFlag is false and the search item has a SearchView; otherwise
        // searchMenuItem keeps its earlier value.
        this.menu = menu;
        if (!AppSettings.getShowAdsFlag()) {
            searchMenuItem = menu.findItem(R.id.action_search);
            SearchView searchView =
                    (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (searchView != null) {
                String query = "";
                try {
                    // If the string lookup fails, the hint falls back to an empty string.
                    query = getString(R.string.podcast_or_episode_title);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                searchView.setQueryHint(query);

                searchView.setOnQueryTextListener(new SearchQueryListener5(this));

                // Reset the search field's cursor drawable with reflection
                try {
                    EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
                    // Uses reflection on the private TextView field mCursorDrawableRes and sets it
                    // to 0; if the field is missing or not accessible, the exception is printed
                    // and the rest of the setup goes on.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchText, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener3(this));

                // update menu item check state saved in settings
                updateSortMenu(menu);

                // update view toggle item
                viewToggleItem = menu.findItem(R.id.action_toggle_view);
                // Icon reflects the current display type; the toggle item itself recreates the
                // activity to switch.
                updateViewToggleIcon(AppSettings.getSubscriptionsDisplayType());

                MenuItem numberOfColumnsMenu = menu.findItem(R.id.action_number_of_columns);
                // Column count only applies in grid mode, which matches the GridEpisodeAdapter
                // check in onToolbarItemSelected.
                numberOfColumnsMenu.setVisible(AppSettings.getSubscriptionsDisplayType() == ViewMode.GRIDVIEW);
            }
        }
    }

    @Override
    public void onSearchComplete(String message) {
        try {
            // Whatever message the adapter reports is shown as a load error with retry and reset
            // choices.
            showLoadErrorDialog(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(ListType listType) {
        // A pending sync shows the tutorial dialog through onHostVisible.
        if (AppSettings.getPendingSync()) {
            onHostVisible();
        }
        // The empty view is shown when there is no adapter or it has zero items.
        if (adapter == null || adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);

        if (!StringUtil.isNullOrEmpty(searchQuery)) {
            hideKeyboard();
        }
        // A ResetViewTask runs after every finished load.
        new ResetViewTask(this).execute(new Void[0]);
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem item) {

        // Each sort option is saved with setSubscriptionSortOption and the list reloads without
        // keeping scroll; the item's checked state is flipped. Manual sorting opens
        // SortSubscriptionActivity, and the reload waits for its RESULT_OK under code 2013. Ids
        // not handled here go to super.onOptionsItemSelected.
        boolean result = true;

        int id = item.getItemId();

        switch (id) {
            case R.id.action_date_added:
                AppSettings.setSubscriptionSortOption(getContext(), SortType.BY_UNPLAYED_COUNT);
                updateAdapter(false);
                item.setChecked(!item.isChecked());
                break;
            case R.id.action_sort_manual:
                AppSettings.setSubscriptionSortOption(getContext(), SortType.BY_MANUAL);
                Intent intent = new Intent(getContext(), SortSubscriptionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 2013);
                item.setChecked(!item.isChecked());
                break;
            case R.id.action_history_sort_order:
                // Flips the stored direction, then relabels the item to the next direction.
                setSortDescending(!AppSettings.getSortPodcastDesc());
                updateSortOrderTitle(item);
                break;
            case R.id.action_sort_title:
                AppSettings.setSubscriptionSortOption(getContext(), SortType.BY_TITLE);
                updateAdapter(false);
                item.setChecked(!item.isChecked());
                break;
            case R.id.action_refresh:
                try {
                    getPodcastActivity().onRefreshRequested(RefreshSource.REFRESH_CLICK);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_add_url_:
                try {
                    openUserPodcastInput();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_add_virtual_feed:
                try {
                    openVirtualPodcastInput();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_add_youtube_feed:
                try {
                    openYoutubePodcastInput();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_shuffle_on:
                AppSettings.setSubscriptionSortOption(getContext(), SortType.BY_LATEST_EPISODE);
                updateAdapter(false);
                item.setChecked(!item.isChecked());
                break;
            case R.id.action_shuffle_off:
                AppSettings.setSubscriptionSortOption(getContext(), SortType.BY_MOST_RECENT_COUNT);
                updateAdapter(false);
                item.setChecked(!item.isChecked());
                break;
            case R.id.action_import_:
                try {
                    // LockedFlag is cleared before the import screen opens.
                    AppSettings.setLockedFlag(false);
                    Intent listIntent = new Intent(getContext(), OPMLImportExportActivity.class);
                    startActivity(listIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_toggle_view:
                if (AppSettings.getSubscriptionsDisplayType() == ViewMode.GRIDVIEW) {
                    AppSettings.setSubscriptionsDisplayType(getContext(), ViewMode.LISTVIEW);
                } else {
                    AppSettings.setSubscriptionsDisplayType(getContext(), ViewMode.GRIDVIEW);
                }
                // Recreating the activity rebuilds the fragment, so createAdapter builds the
                // adapter class for the new mode; switching on the existing adapter would keep its
                // old class.
                getActivity().recreate();
                break;
            case R.id.action_number_of_columns:
                // Only a grid adapter has columns; in list mode the item does nothing.
                if (adapter instanceof GridEpisodeAdapter) {
                    final GridEpisodeAdapter gridAdapter = (GridEpisodeAdapter) adapter;
                    showColumnSizeDialog(recyclerView, gridAdapter);
                }
                break;
            case R.id.action_organize:
                try {
                    Intent organizeIntent = new Intent(getContext(), OrganizeBookmarkActivity.class);
                    // Result comes back as 1011 and reloads the tag groups.
                    startActivityForResult(organizeIntent, 1011);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.action_view_source:
                viewSourceCategory();
                break;
            case R.id.action_delete:
                confirmRemove();
                break;
            case R.id.action_hide_completed:
                AppSettings.setHidePlayedPodcast(getContext(), !AppSettings.getHidePlayedPodcast());
                updateAdapter(false);
                item.setChecked(!item.isChecked());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void loadData() {
        // Records subscriptions as the current view type; onActivityResult checks this before
        // reloading after feed input.
        AppSettings.setViewType(ViewType.View_SUBSCRIPTIONS, getContext());
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.View_SUBSCRIPTIONS;
    }

    @Override
    public void onHostVisible() {
        // The tutorial layout depends on the auto-update flag; the dialog is keyed by the
        // navigation target's name.
        if (AppSettings.getAutoUpdateFlag())
            showTutorialDialog(getNavigationTarget().toString(), 3, R.layout.tutorial_update_3_wifi);
        else
            showTutorialDialog(getNavigationTarget().toString(), 3, R.layout.tutorial_update_3);
    }

    @Override
    public boolean collapseToolbar() {
        // Back handling goes in order: an expanded search view collapses first, else selection
        // mode closes, else the superclass decides. True means the event was handled.
        if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.collapseActionView(searchMenuItem);
            return true;
        }

        if (AppSettings.getShowPlayerFlag()) {
            onPrepareOptions();
            return true;
        }

        return super.collapseToolbar();
    }

    @Override
    public void onPrepareOptions() {
        // Ends selection mode and clears its flag; the actionMode field itself is not set to null
        // here.
        if (actionMode != null) {
            actionMode.finish();
            AppSettings.setShowPlayerFlag(false);
        }
    }

    /**
     * Save the list scroll state.
     *
     */
    private void saveScrollState() {
        // Overwrites the shared static state only when a layout manager exists.
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null)
                listState = lm.onSaveInstanceState();
        }
    }

    /**
     * Restore the saved list scroll state.
     *
     */
    final void restoreScrollState() {
        // Does nothing until some state has been saved.
        if (recyclerView != null && listState != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm != null)
                lm.onRestoreInstanceState(listState);
        }
    }

    final void loadGroups() {
        // Groups load in a background task that holds this fragment.
        final LoadGroupsTask loadTask = new LoadGroupsTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * Current spinner position, never negative.
     *
     * @return the spinner position
     */
    final int getSpinnerPosition() {
        // Example: the initial -1 is returned as 0.
        int position = spinnerPosition;
        if (position < 0)
            position = 0;
        return position;
    }

    /**
     * Setup spinner.
     */
    final void setupSpinner() {
        // Needs the static categories list to be filled already. The adapter gets the index of the
        // "Options..." entry. The index to select comes from the tag stored for the current
        // category type: the all tag or the options entry gives 0, the untagged tag gives the
        // new-tag entry, and any other tag gives its own index.
        Spinner spinner = getToolbarSpinner();

        FragmentActivity activity = getActivity();
        if (activity == null || spinner == null) return;

        final String add2Tag = getString(R.string.options) + "...";
        final int firstItemIndex = categories.indexOf(add2Tag);
        AddItemAdapter dataAdapter = new AddItemAdapter(this,
                activity,
                R.layout.item_spinner_folder, categories, firstItemIndex);

        spinner.setAdapter(dataAdapter);

        final String newTag = getString(R.string.new_tag);
        final String allTag = getString(R.string.all_subscription);
        categories.indexOf(allTag);
        final int newTagIndex = categories.indexOf(newTag);

        // A missing entry gives null; indexOf then returns -1 and neither name matches, so the
        // reset path below runs.
        String selectedTag = (String) spinnerSelections.get(AppSettings.getCategoryType());
        int selectedIndex = categories.indexOf(selectedTag);
        int tagIndex;
        if (TagType.allTagName.equals(selectedTag)
                || firstItemIndex == selectedIndex) {
            tagIndex = 0;
        } else if (TagType.untaggedTagName.equals(selectedTag)) {
            tagIndex = newTagIndex;
        } else {
            tagIndex = selectedIndex;
        }
        // Example: a stored tag that is no longer in categories gives -1. The stored selection is
        // reset to the all tag, the adapter reloads with it unless DbMigrated is true, and
        // position 0 is selected.
        if (tagIndex < 0) {
            // reset
            spinnerSelections.put(AppSettings.getCategoryType(), TagType.allTagName);

            if (!AppSettings.getDbMigrated() && adapter != null) {
                adapter.load(AppSettings.getCountryCode(),
                        PodcastGenre.Podcast_Bookmark,
                        TagType.allTagName);
            }
            tagIndex = 0;
        }

        // set current selection.
        spinner.setSelection(tagIndex);
        // Keeps the shared position in step with what the spinner shows.
        setSpinnerPosition(tagIndex);

        // Spinner on item click listener
        spinner.setOnItemSelectedListener(new SortSpinnerListener(this, allTag, newTag));
    }

    /**
     * update podcasts based on current category.
     *
     */
    final void loadCategoryPodcasts() {
        // Redraws first, then reloads with the tag stored for the current category type, which may
        // be null. The reload is skipped when DbMigrated is true, which leaves search results in
        // place.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        adapter.setForceRefresh(AppSettings.getHidePlayedPodcast());
        String category = (String) spinnerSelections.get(AppSettings.getCategoryType());
        if (!AppSettings.getDbMigrated()) {
            adapter.load(AppSettings.getCountryCode(), PodcastGenre.Podcast_Bookmark, category);
        }
        updateRefreshEnabled();
    }

    public void reloadData() {
        // The category type must be set first, because loadCategoryPodcasts looks up the selected
        // tag by it; the search restore runs last and may reload groups.
        setCategoryType(CategoryType.CATEGORY_SUBSCRPITION);
        if (adapter != null) {
            adapter.setRefreshing(true);
        }
        loadCategoryPodcasts();
        restoreSearchState();
    }
}
