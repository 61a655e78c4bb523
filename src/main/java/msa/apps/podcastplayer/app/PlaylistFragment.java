/*
 * Runs the playlist screen: a recycler list of episodes for the playlist whose id is stored in
 * AppSettings, a toolbar spinner that switches playlists, and a toolbar action view that holds
 * selection buttons and a selected-count header. Loading goes through the base fragment's
 * startLoading and restartLoading, which get a PlaylistLoadTask, and several edits run as small
 * tasks started with executeWithRetry. Playback callbacks and EventBus events update static state
 * in EpisodeListAdapter3 (playing url, selection, progress and position caches) and then redraw
 * single rows through onTagSelected. The stored paused flag switches item clicks between toggling
 * a selection and opening an episode. Views are bound in onCreateView and onViewCreated and
 * dropped in onDestroyView, so methods that touch them check for null first.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.event.DownloadEvent;
import msa.app.downloader.event.DownloadItemEvent;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;
import msa.apps.podcastplayer.adapter.touch.ItemTouchCallback;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.ArgumentsHolder;
import msa.apps.podcastplayer.f.EmptyNotice;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.f.StatusCount;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.playlist.DownloadDeleteAction;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.ui.ExSwipeRefreshLayout;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;
import msa.apps.podcastplayer.utility.ArrayUtils;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends BasePodcastFragment {

    /**
     * Bound in onViewCreated; every use checks for null because this stays null until then.
     */
    ExSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared to null in onDestroyView, so it is only valid between onCreateView and
     * onDestroyView.
     */
    FamiliarRecyclerView recyclerView;
    /**
     * Built with no items in onViewCreated and nulled in onDestroyView; row redraws skip work
     * while it is null.
     */
    EpisodeListAdapter3 playlistAdapter;
    /**
     * While true, download and media events still fill the adapter caches but no rows are redrawn
     * or reloaded.
     */
    private boolean inhibitUpdates = false;
    boolean refreshRequested = true;
    private Spinner sortSpinner;
    private ArrayAdapter spinnerAdapter;
    /**
     * Episode count shown in the total line built by onPanelCollapsed; above 1 it takes the plural
     * word.
     */
    int itemCount;
    /**
     * Attaches drag and swipe handling from ItemTouchCallback to the recycler view.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * The refresh toolbar item whose action view carries the selection buttons and the header
     * title; null until onToolbarMenuCreated finds it.
     */
    private MenuItem refreshMenuItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar menu must be set up here before onToolbarMenuCreated can store the menu and
        // refresh item.
        setupActionBar(R.menu.playlist_fragment_actionbar);
        setToolbar(getActionToolbar());

        AppSettings.setPausedFlag(false);

        // In the fragment lifecycle onViewCreated has already run, so the layout is normally bound
        // here, but the check keeps a missing layout from crashing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new RefreshListener2(this));
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }

    }

	@Override
	public void onDestroyView() {
		// Removing the animator before dropping the reference stops pending item animations from
		// touching the discarded view.
		if (recyclerView != null) {
			recyclerView.setItemAnimator(null);
			recyclerView = null;
		}
        // Dropping the adapter makes refreshAdapter, onTagSelected and the event handlers skip
        // their redraws until a new view is built.
        playlistAdapter = null;
		super.onDestroyView();
	}

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        // The spinner starts only if it is not already running; the StatusCount handler stops it
        // when a load completes or is cancelled.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Builds the playlist spinner from the stored tag list with per-tag counts and a trailing
     * add-to-playlist entry, then wires one listener for touch and selection and selects the
     * stored playlist.
     */
    final void setupSpinner(){
        ArrayList<Playlist> spinnerEntries = AppSettings.getTagList();
        // No tag list means no spinner at all; the adapter field keeps its old value.
        if (spinnerEntries == null)
            return;

        String last = getResources().getString(R.string.add_to_playlist) + "...";
        HashMap<Long, Integer> items = DatabaseManager.INSTANCE.playlistDb.getTagCounts();
        spinnerAdapter = new PlaylistSpinnerAdapter2(this, getActivity(),
                R.layout.spinner_item_one_line, spinnerEntries, items, last);
        sortSpinner = getToolbarSpinner();
        // The adapter is already built, but it is only attached when both the activity and the
        // toolbar spinner exist.
        if (getActivity() == null || sortSpinner == null)
            return;
        sortSpinner.setAdapter(spinnerAdapter);

        PlaylistSelectedListener listener = new PlaylistSelectedListener(PlaylistFragment.this, spinnerEntries);
        sortSpinner.setOnTouchListener(listener);
        sortSpinner.setOnItemSelectedListener(listener);

        // A failed selection is logged and ignored so the spinner still shows.
        try {
            selectCurrentSpinnerItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the spinner position of the stored playlist id by a linear scan; when the id is absent
     * it falls back to the first entry and stores that entry's id. Example: ids [1, 5, 7] with
     * stored id 9 leave position at 3, which is not below 3, so position becomes 0 and id 1 is
     * saved.
     */
    private void selectCurrentSpinnerItem(){
        ArrayList<Playlist> spinnerEntries = AppSettings.getTagList();
        if (spinnerEntries == null || spinnerEntries.isEmpty())
            return;

        long playlistId = AppSettings.getPlaylistTagUuid();
        int spinnerEntriesSize = spinnerEntries.size(), position;
        for(position = 0; position < spinnerEntriesSize; position++){
            Playlist entry = spinnerEntries.get(position);
            if(entry.getId() == playlistId)
                break;
        }
        // Reaching the end of the loop without a break means no entry matched.
        if(position >= spinnerEntriesSize) {
            position = 0;
            // Saving the fallback id keeps the stored playlist and the shown selection in step and
            // refreshes the sort menu checks.
            onPlaylistSelected(spinnerEntries.get(position).getId());
        }
        if (sortSpinner != null)
            sortSpinner.setSelection(position);
    }

    private void collapseActionView(){
        // menu is only set by onToolbarMenuCreated, so before that there is nothing to collapse.
        if (menu == null)
            return;

        try {
            if (refreshMenuItem != null && MenuItemCompat.isActionViewExpanded(refreshMenuItem)) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareExit() {
        collapseActionView();
        AppSettings.setPausedFlag(false);
    }

    @Override
    public boolean collapseToolbar() {
        // An expanded selection header is closed first and the call reports it handled; otherwise
        // the base class decides.
        if (MenuItemCompat.isActionViewExpanded(refreshMenuItem)) {
            MenuItemCompat.collapseActionView(refreshMenuItem);
            return true;
        }
        return super.collapseToolbar();
    }

    void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.import_tag_id_map_dialog_message)
				.setPositiveButton(getResources().getString(R.string.ok), new ConfirmLoadClickListener(this))
				.setNegativeButton(R.string.cancel, new CancelDialogListener3(this));
		builder.create().show();
	}

    /**
     * Stores the chosen playlist id, then re-checks the sort and auto-download menu items for it;
     * updateSortMenu throws if menu is still null, which is caught here.
     */
    void onPlaylistSelected(long id){
        AppSettings.setPlaylistTagUuid(id, getContext());
        try {
            updateSortMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the order for the given playlist and reloads the list so the new order shows.
     */
    void setSortOrder(long id, msa.apps.podcastplayer.playlist.PlaylistSortOrder sortOrder) {
        msa.apps.podcastplayer.playlist.PlaylistSortHelper.setSortOrder(id, sortOrder, getActivity());
        restartLoading();
    }

    void setAutoDownloadEnabled(long id, boolean enabled) {
        msa.apps.podcastplayer.playlist.PlaylistSortHelper.setAutoDownload(id, enabled, getActivity());
        restartLoading();
    }

    /**
     * With the ask setting on, the user picks keep or delete in a dialog; otherwise the stored
     * option decides, and an option that is neither DELETE_DOWNLOAD nor KEEP_DOWNLOAD deletes
     * nothing.
     */
    void deleteItems(Collection<String> items) {
        if (AppSettings.getAskPlaylistDelete())
            showDownloadChoiceDialog(items);
        else {
            if (AppSettings.getPlaylistDeleteOption() == DownloadDeleteAction.DELETE_DOWNLOAD) {
                deleteItems(items, true);
            } else {
                if (AppSettings.getPlaylistDeleteOption() == DownloadDeleteAction.KEEP_DOWNLOAD) {
                    deleteItems(items, false);
                }
            }
        }
    }

    // The given items take the first of the existing position values, the remaining entries the rest
    void savePositions(Collection<String> items, HashMap<String, Integer> positions) {
        // positions is a LinkedHashMap from the save-order methods, so its values and keys come
        // out in the same insertion order and index i of this array belongs to the i-th key.
        int[] positionArray = ArrayUtils.toIntArray(positions.values());
        int index = 0;
        // keySet is a live view, so removeAll also drops the given items from positions itself;
        // the array above was built before that and keeps all values.
        Collection<String> others = positions.keySet();
        others.removeAll(items);

        // Given items take the first position values in their own order and the remaining keys
        // take the rest in map order. Example: positions {A:0, B:1, C:2} with items [A, C] gives
        // others {B} and stores A:0, C:1, B:2.
        HashMap<String, Integer> remainings = new HashMap<>();
        // Each item must be a key of positions, or the array runs out and indexing throws; the
        // save-order methods build items only from those keys.
        for (String item : items) {
            remainings.put(item, positionArray[index++]);
        }
        for (String item : others) {
            remainings.put(item, positionArray[index++]);
        }
        // Writes all new orders for the current playlist in one call, then reloads the list.
        DatabaseManager.INSTANCE.playlistDb.updateOrders(remainings, AppSettings.getPlaylistTagUuid());
        restartLoading();
    }

    void deleteItems(Collection<String> items, boolean deleteDownloads) {
        // Null is ignored silently, while an empty collection warns that nothing is selected.
        if (items == null)
            return;
        if (items.isEmpty()) {
            showWarningMessage(getString(R.string.no_item_selected));
            return;
        }
        // The selection is cleared before the task starts, so the header count and row marks reset
        // at once.
        clearSelection();
        new SetItemsFlagTask(this, items, deleteDownloads).executeWithRetry();
    }

    void updateItemIds(Collection<String> items, long... ids) {
        new AddItemsToPlaylistTask(this, items, ids).executeWithRetry();
    }

    /**
     * Creates the adapter and routes clicks, long clicks, swipe actions and moves back to this
     * fragment through small listener classes that hold it.
     */
    void initAdapter(List<TimedItem> items) {
        playlistAdapter = new EpisodeListAdapter3(getActivity(), items, new ItemMoveListener(this));
        playlistAdapter.setItemClickListener(new ItemClickForwarder(this));
        playlistAdapter.setItemLongClickListener(new ItemLongClickForwarder(this));
        playlistAdapter.setSwipeActionListener(new SwipeButtonListener(this));
    }

    @Override
	protected LoadTask createTaskFor(LoadMethod loadMethod) {
		// Every load method gets the same playlist task; the argument is not used.
		return new PlaylistLoadTask(this);
	}

    /**
     * Wires the four buttons in the refresh item's action view; three also get a long-press hint,
     * the confirm button opens a popup menu anchored on itself.
     */
    private void setupButtons(View v) {
        ImageButton button = (ImageButton) v.findViewById(R.id.sync);
        button.setOnClickListener(new ControlClickListener(this));
        ViewUtils.setupLongClickHint(button);

        button = (ImageButton) v.findViewById(R.id.add_all);
        button.setOnClickListener(new AddAllClickListener(this));
        ViewUtils.setupLongClickHint(button);

        button = (ImageButton) v.findViewById(R.id.clear_selection);
        button.setOnClickListener(new ActionClickListener2(this));
        ViewUtils.setupLongClickHint(button);

        button = (ImageButton) v.findViewById(R.id.confirm);
        button.setOnClickListener(new PopupMenuClickListener(this, button));
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // Later calls to updateSortMenu read this field, so it must be stored before any of them
        // run.
        this.menu = menu;
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        // Without the refresh item there is no header, so buttons and menu checks are left as they
        // are.
        if (refreshMenuItem == null)
            return;

        MenuItemCompat.setOnActionExpandListener(refreshMenuItem, new SearchViewListener(this));
        setupButtons(MenuItemCompat.getActionView(refreshMenuItem));
        updateSortMenu(menu);

    }

    /**
     * Checks the sort item that matches the current playlist's stored order and retitles the
     * auto-download item; an order with no matching branch checks nothing. A null menu throws,
     * which callers catch.
     */
    private void updateSortMenu(Menu menu) {
        updateDownloadTitle(menu.findItem(R.id.action_download_new_episode));
        long playlistId = AppSettings.getPlaylistTagUuid();
        msa.apps.podcastplayer.playlist.PlaylistSortOrder sortOrder = msa.apps.podcastplayer.playlist.PlaylistSortHelper.getSortOrder(playlistId);
        if (sortOrder == msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_SHOW) {
            MenuItem item = menu.findItem(R.id.action_sort_by_show);
            item.setChecked(true);
        } else if (sortOrder == msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_PUBDATE) {
            MenuItem item = menu.findItem(R.id.action_sort_by_pub_date);
            item.setChecked(true);
        } else if (sortOrder == msa.apps.podcastplayer.playlist.PlaylistSortOrder.MANUALLY) {
            MenuItem item = menu.findItem(R.id.action_sort_manually);
            item.setChecked(true);
        } else if (sortOrder == msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_FILE_NAME) {
            MenuItem item = menu.findItem(R.id.action_sort_by_file_name);
            item.setChecked(true);
        } else if (sortOrder == msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_DURATION) {
            MenuItem item = menu.findItem(R.id.action_sort_by_duration);
            item.setChecked(true);
        }
    }

    private void updateDownloadTitle(MenuItem item) {
        // The title always offers the opposite of the current state, so on reads turn off and off
        // reads turn on.
        boolean auotDownload = msa.apps.podcastplayer.playlist.PlaylistSortHelper.isAutoDownload(AppSettings.getPlaylistTagUuid());
        if (auotDownload)
            item.setTitle(R.string.turn_auto_download_off);
        else
            item.setTitle(R.string.turn_auto_download_on);
    }

    /**
     * Shows a dialog with delete and keep radio buttons preset from the stored option and a
     * checkbox; the confirm listener gets the delete radio, the checkbox and the episodes to act
     * on.
     */
    void showDownloadChoiceDialog(final Collection<String> episodes) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.delete_downloads_dialog, null);
        RadioButton radio1 = (RadioButton) dialogView.findViewById(R.id.delete);
        RadioButton radio2 = (RadioButton) dialogView.findViewById(R.id.keep);
        radio1.setChecked(AppSettings.getPlaylistDeleteOption() == DownloadDeleteAction.DELETE_DOWNLOAD);
        radio2.setChecked(AppSettings.getPlaylistDeleteOption() == DownloadDeleteAction.KEEP_DOWNLOAD);
        CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView).setTitle(R.string.delete_downloaded_files)
                .setPositiveButton(R.string.delete, new ConfirmDialogListener(this, radio1, checkbox, episodes))
                .setNegativeButton(R.string.cancel, new DismissListener2(this));
        builder.create().show();
    }

	@Override
	public void onPageVisibilityChanged(boolean visible) {
		// Scroll state is only cleared when the page goes hidden; the steps below run for both
		// shown and hidden.
		if (!visible) {
            clearScrollState();
		}
        try {
            // Another screen may have changed the stored playlist, so the spinner is resynced
            // before the reload.
            selectCurrentSpinnerItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reloadPlaylist();
        try {
            // Marks the current episode's row as playing so the reloaded list shows it.
            Episode episode = PlaybackController2.getInstance().getCurrentEpisode();
            if (episode != null)
                EpisodeListAdapter3.setPlayingUrl(episode.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.playlist_view, container, false);
        // Only the recycler view is bound here; the refresh layout is found in onViewCreated.
        recyclerView = (FamiliarRecyclerView) v.findViewById(R.id.playlist_rv);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppSettings.setPausedFlag(false);
        swipeRefreshLayout = (ExSwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);

        // Starting with no items lets the recycler view get an adapter at once; the load task
        // supplies the episodes later.
        initAdapter(null);
        recyclerView.setAdapter(playlistAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(playlistAdapter, false, false));
        // The helper must be attached before init so drag and swipe work from the first layout.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.init();
    }

    final void updateHeaderText() {
        try {
            View headerView = MenuItemCompat.getActionView(refreshMenuItem);
            if (headerView != null) {
                TextView titleView = (TextView) headerView.findViewById(R.id.title);
                // The leading space separates the count from the header text beside it, for
                // example " 3" for three selected.
                titleView.setText(" " + EpisodeListAdapter3.getSelectionManager().getSelectedCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRefreshClicked(View button) {
        try {
            getPodcastActivity().onRefreshRequested(RefreshSource.REFRESH_CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	final void refreshAdapter() {
        try {
            // Exceptions from the notify are logged and ignored so a redraw never crashes the
            // screen.
            if (playlistAdapter != null)
                playlistAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports true, even when starting the load threw and was only logged.
     */
    protected boolean reloadPlaylist() {
        try {
            startLoading(LoadMethod.LOAD_PLAYLIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs only with a non-empty selection; null returns silently and empty warns.
     */
    final void queueAllDownloads() {
        Collection<String> items = EpisodeListAdapter3.getSelectionManager().getSelectedItems();
        if (items == null)
            return;
        if (items.size() == 0) {
            showWarningMessage(getString(R.string.no_item_selected));
            return;
        }
        // Hands the current playlist id and a callback to the base class chooser.
        chooseItems(AppSettings.getPlaylistTagUuid(), new ItemRemovalCallback(this));
    }

    void showDeleteDialog(final Collection<String> episodeUrls) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity to host the dialog, so nothing is shown.
        if (activity == null)
            return;

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The message is formatted with the number of episodes, for example 7.
        dialog.setMessage(String.format(getString(R.string.remove_n_files_dialog_message), episodeUrls.size()));
        // Both buttons get listeners holding the same collection; which action each runs is set by
        // those listener classes.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete_forever),
                new ConfirmCollectionClickListener(this, episodeUrls));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.keep_the_files),
                new ConfirmAddClickListener(this, episodeUrls));
        dialog.show();
    }

    void showCountToast(int count) {
        new LoadTracksTask(this, count).executeWithRetry();
    }

    void showDeleteToast(Collection<String> episodeUrls) {
        if (episodeUrls == null)
            return;
        // The count is read before deleteItems runs so the message can report it.
        int count = episodeUrls.size();
        deleteItems(episodeUrls, true);
        // More than one deletion uses the counted plural message; one uses the single-file
        // message.
        if (count > 1)
            try {
                showConfirmMessage(String.format(getString(R.string.deleted_n_files), count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            try {
                showConfirmMessage(getString(R.string.file_deleted));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Picks how to confirm a removal by size: fewer than 5 episodes are deleted at once with a
     * toast, 5 or more first show a dialog. Example: 4 deletes directly, 5 asks.
     */
    void showRemoveConfirm(final Collection<String> episodeUrls) {
        if (episodeUrls == null)
            return;
        int count = episodeUrls.size();
        if (count == 0) {
            showWarningMessage(getString(R.string.no_item_selected));
            return;
        }
        if (count < 5) {
            showDeleteToast(episodeUrls);
        } else {
            showDeleteDialog(episodeUrls);
        }
    }

    void setSwipeRefreshEnabled(boolean enabled) {
        // Pull-to-refresh stays off while the paused flag is set, whatever the caller passes.
        boolean refreshEnabled = enabled && !AppSettings.getPausedFlag();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(refreshEnabled);
    }

    void processEpisode(String episodeUuid) {
        new RemoveSingleItemTask(this, episodeUuid).executeWithRetry();
    }

    void loadData(boolean reload) {
        new SetFlagTask(this, reload).executeWithRetry();
    }

    @Override
    protected boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // No popup while the paused flag is set, because clicks then toggle selection instead.
        if (AppSettings.getPausedFlag() == true)
            return false;

        // The entry popup is only offered for the playlist whose id is 1.
        if(AppSettings.getPlaylistTagUuid() != 1)
            return false;

        String url = null;
        try {
            // The row view's tag holds the episode key; a failed cast leaves url null and the
            // popup still opens.
            url = (String) view.getTag();
        } catch (Exception e) {
            e.printStackTrace();

        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), view.findViewById(R.id.textView));
        popupMenu.inflate(R.menu.playlist_entry_actions);
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this, url));
        popupMenu.show();
        return true;
    }

	@Override
	protected void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// With the paused flag set a click toggles the row in the shared selection, redraws just
		// that row and refreshes the header count.
		if (AppSettings.getPausedFlag() == true) {
			String url = (String) view.getTag();
            EpisodeListAdapter3.getSelectionManager().toggleItem(url);
			playlistAdapter.notifyItemChanged(position);
            updateHeaderText();
		} else {
			// In normal mode any earlier selection is dropped before the episode opens.
			clearSelection();
			onEpisodeClicked(view);
		}
	}

    final void clearSelection() {
        EpisodeListAdapter3.getSelectionManager().clearSelection();
    }

    void showItemMenu(int position) {
        new LoadEpisodeAltTask(this, position).executeWithRetry();

    }

    /**
     * Removes the given episodes from the current playlist, optionally deletes their downloads,
     * then posts an EmptyToken on the default bus; failures are logged and ignored.
     */
    final void addItemsToQueue(final Collection<String> episodeUrls, boolean downloadNow) {
        if (episodeUrls ==null || episodeUrls.isEmpty())
            return;
        try {
            DatabaseManager.INSTANCE.playlistDb.removeFromTagCollection(AppSettings.getPlaylistTagUuid(), episodeUrls);
            if (downloadNow){
                Collection<String> notSavedUrls = new ArrayList<>(episodeUrls.size());
                // With this setting on, episodes still pending in the download database keep their
                // downloads; with it off, all given episodes are deleted.
                if (AppSettings.skipProtectedOnCleanup()){
                    for(String url : episodeUrls){
                        boolean notSaved = !DatabaseManager.INSTANCE.downloadDb.isPending(url);
                        if (notSaved)
                            notSavedUrls.add(url);
                    }
                }else {
                    notSavedUrls.addAll(episodeUrls);
                }
                // The download manager is only called when at least one episode remains.
                if (!notSavedUrls.isEmpty())
                    DownloadListManager.INSTANCE.deleteDownloads(notSavedUrls.toArray(new String[notSavedUrls.size()]));
            }
            EventBus.getDefault().post(new EmptyToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the playlist to manual order, then moves the given items ahead of the other scanned
     * entries, keeping list order. The scan stops at the last given item, so entries after it keep
     * their stored positions. Example: list A(0), B(1), C(2), D(3) with items {A, C} scans A, B, C
     * and saves A:0, C:1, B:2, leaving D alone.
     */
    void saveManualOrder(Collection<String> items) {
        msa.apps.podcastplayer.playlist.PlaylistSortHelper.setSortOrder(AppSettings.getPlaylistTagUuid(),
                msa.apps.podcastplayer.playlist.PlaylistSortOrder.MANUALLY, getActivity());
        try {
            updateSortMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Insertion order matters: savePositions pairs keys with values by position, so this must
        // stay a LinkedHashMap.
        HashMap<String, Integer> positions = new LinkedHashMap<>();
        if (playlistAdapter != null) {
            List<TimedItem> timedItems = (List<TimedItem>) playlistAdapter.getItems();
            if (timedItems != null && !timedItems.isEmpty()) {
                Collection<String> sorted = new LinkedList<>();
                for (TimedItem entry : timedItems) {
                    String url = entry.getUuid();
                    positions.put(url, entry.getIndex());
                    if (items.contains(url)) {
                        sorted.add(url);
                        // Stopping once every given item is seen limits the rewrite to the part of
                        // the list up to the last one.
                        if (items.size() == sorted.size())
                            break;
                    }
                }
                savePositions(sorted, positions);
            }
        }
    }

    /**
     * Same as saveManualOrder but scans from the end of the list, so the given items are collected
     * last-first and take the first-seen position values. Example: A(0), B(1), C(2), D(3) with
     * items {A, C} scans D, C, B, A and saves C:3, A:2, D:1, B:0.
     */
    void saveReverseOrder(Collection<String> items) {
        msa.apps.podcastplayer.playlist.PlaylistSortHelper.setSortOrder(AppSettings.getPlaylistTagUuid(),
                msa.apps.podcastplayer.playlist.PlaylistSortOrder.MANUALLY, getActivity());
        try {
            updateSortMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Integer> positions = new LinkedHashMap<>();
        if (playlistAdapter != null) {
            List<TimedItem> timedItems = (List<TimedItem>) playlistAdapter.getItems();
            if (timedItems != null && !timedItems.isEmpty()) {
                Collection<String> sorted = new LinkedList<>();
                // Starting the iterator at size places the cursor after the last element, so
                // hasPrevious walks the whole list backwards.
                ListIterator<TimedItem> iterator = timedItems.listIterator(timedItems.size());
                while (iterator.hasPrevious()){
                    TimedItem entry = iterator.previous();
                    String url = entry.getUuid();
                    positions.put(url, entry.getIndex());
                    if (items.contains(url)) {
                        sorted.add(url);
                        if (items.size() == sorted.size())
                            break;
                    }
                }
                savePositions(sorted, positions);
            }
        }
    }

    @Override
    protected String getStateKey() {
        // Saved view state is keyed per playlist, for example id 5 gives the key "5".
        return String.valueOf(AppSettings.getPlaylistTagUuid());
    }

    @Override
    protected LoadTask createTask() {
        return new PlaylistLoadTask(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
	public void onViewReady() {
		// The first load after the view is ready passes false, while return from the tags editor
		// passes true.
		loadData(false);
	}

    @Override
    protected long getCurrentId() {
        return AppSettings.getPlaylistTagUuid();
    }

    @Override
    public void loadData() {
        AppSettings.setViewType(ViewType.VIEW_PLAY_LIST, getContext());
    }

    protected void syncData() {
        new ToggleFlagTask(this).executeWithRetry();
    }

    protected void openTagsEditor() {
        // Request code 8956 must match the case in onActivityResult.
        startActivityForResult(new Intent(getActivity(), PlaylistTagsEditActivity.class), 8956);
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_PLAY_LIST;
    }

    @Override
    public void onHostVisible() {
        // The navigation target's name keys the tutorial so it is shown per screen.
        showTutorialDialog(getNavigationTarget().toString(), 2, R.layout.frag_playlist_help);
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem item) {
        boolean checked;
        switch (item.getItemId()) {

            // Each sort item stores its order for the current playlist, reloads the list and flips
            // its own checked state.
            case R.id.action_sort_by_show:
                setSortOrder(AppSettings.getPlaylistTagUuid(), msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_SHOW);
                checked = item.isChecked();
                checked = !checked;
                item.setChecked(checked);
                return true;
            case R.id.action_sort_by_pub_date:
                setSortOrder(AppSettings.getPlaylistTagUuid(), msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_PUBDATE);
                checked = item.isChecked();
                checked = !checked;
                item.setChecked(checked);
                return true;
            case R.id.action_sort_by_duration:
                setSortOrder(AppSettings.getPlaylistTagUuid(), msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_DURATION);
                checked = item.isChecked();
                checked = !checked;
                item.setChecked(checked);
                return true;
            case R.id.action_sort_manually:
                setSortOrder(AppSettings.getPlaylistTagUuid(), msa.apps.podcastplayer.playlist.PlaylistSortOrder.MANUALLY);
                checked = item.isChecked();
                checked = !checked;
                item.setChecked(checked);
                return true;
            case R.id.action_sort_by_file_name:
                setSortOrder(AppSettings.getPlaylistTagUuid(), msa.apps.podcastplayer.playlist.PlaylistSortOrder.BY_FILE_NAME);
                checked = item.isChecked();
                checked = !checked;
                item.setChecked(checked);
                return true;
            case R.id.action_download_new_episode:
                // Reads the current setting and stores its inverse, then retitles the item from
                // the stored value.
                boolean autoDownload = msa.apps.podcastplayer.playlist.PlaylistSortHelper.isAutoDownload(AppSettings.getPlaylistTagUuid());
                setAutoDownloadEnabled(AppSettings.getPlaylistTagUuid(), !autoDownload);
                updateDownloadTitle(item);
                return true;
            case R.id.action_refresh:
                // Opening the selection header sets refreshRequested; a second tap on an already
                // open header only returns true.
                refreshRequested = true;
                if (!MenuItemCompat.isActionViewExpanded(item)) {
                    MenuItemCompat.expandActionView(item);
                    return true;
                }
                return true;
            case R.id.tags:
                showConfirmDialog();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPlaybackStopped(Episode currentEpisode) {
        // Clearing the playing url removes the playing mark before the full reload.
        EpisodeListAdapter3.setPlayingUrl(null);
        clearSelection();
        restartLoading();
    }

    @Override
    protected void onPlaylistEnded(Episode lastEpisode) {
        EpisodeListAdapter3.setPlayingUrl(null);
        restartLoading();
    }

    @Override
    protected void onPlaybackPaused(Episode lastEpisode) {
        // Only a pause of the episode marked as playing redraws its row; other pauses change
        // nothing.
        if(lastEpisode != null) {
            String playingUrl = EpisodeListAdapter3.getPlayingUrl();
            String url = lastEpisode.getUuid();
            if(playingUrl != null && playingUrl.equals(url)){
                onTagSelected(playingUrl);
            }
        }
    }

    @Override
    protected void onPlaybackIdle(Episode lastEpisode) {
        EpisodeListAdapter3.setPlayingUrl(null);
        // With a known episode only its row is redrawn, otherwise the whole list reloads.
        if (lastEpisode != null && lastEpisode.getUuid() != null) {
            onTagSelected(lastEpisode.getUuid());
        } else {
            restartLoading();
        }
    }

    @Override
    protected void onPlaybackStarted(Episode episode) {
        try {
            // Returns early unless the player is actively playing or prepared, so the playing mark
            // is only set once playback is underway.
            if (!PlaybackController2.getInstance().isActivelyPlaying() && !PlaybackController2.getInstance().isPrepared())
                return;
            String url = episode.getUuid();
            EpisodeListAdapter3.setPlayingUrl(url);
            onTagSelected(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlaybackCompleted(Episode episode) {
        EpisodeListAdapter3.setPlayingUrl(null);
        if (episode!= null && episode.getUuid() != null) {
            // When played episodes move to another playlist, the list content changes, so it is
            // fully reloaded instead of redrawing one row.
            if (AppSettings.getMoveToPlayedPlaylist()) {
                clearSelection();
                restartLoading();
                return;
            }
            onTagSelected(episode.getUuid());
        }
        else {
            clearSelection();
            restartLoading();
        }
    }

    @Override
    public void onBackgrounded() {
        restartLoading();
    }

    @Override
    protected void onTagSelected(String url) {
        try {
            if (playlistAdapter != null) {
                // Redraws the single row for this url; a lookup that throws is logged and ignored.
                int position = playlistAdapter.getPosition(url);
                playlistAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onPanelCollapsed() {
        // Refreshes spinner counts, then writes the total line, for example 3 episodes as "Total:
        // [<duration> & 3" plus the plural word and "]".
        if (spinnerAdapter != null)
            spinnerAdapter.notifyDataSetChanged();
        try {
            long time = DatabaseManager.INSTANCE.playlistDb.getTagDuration(AppSettings.getPlaylistTagUuid());
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.total)).append(": [");
            // A negative duration from the database shows as "--" instead of a time.
            if (time >= 0) {
                sb.append(StringUtil.formatElapsed(time));
            } else
                sb.append("--");
            sb.append(" & ").append(itemCount);
            // Counts of 0 and 1 both take the singular word.
            if (itemCount > 1)
                sb.append(getString(R.string.episodes));
            else
                sb.append(getString(R.string.episode));
            sb.append("]");
            TextView textView = (TextView) findViewById(R.id.playlist_total_time);
            // The total line only exists in some layouts, so a missing view ends the update
            // quietly.
            if (textView == null)
                return;
            textView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 8956:
				// Data is always reloaded after the tags editor returns; the list also restarts if
				// there is no result data or it reports changed tags.
				loadData(true);
                // No result intent counts as changed, so a result without data still reloads.
                boolean dataChanged = (data == null || data.getBooleanExtra("tag_data_changed", false));
				if (dataChanged)
					restartLoading();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent receivedEvent) {
        if (receivedEvent == null)
            return;

        // Put the progress into the cache
        EpisodeListAdapter3.cacheProgress(receivedEvent.getUrl(), 1000);
        if (inhibitUpdates == true)
            return;
        // A url in the list only needs its row redrawn; a url not in the list triggers a full
        // reload when auto-add is on, since the episode may now belong here.
        if (playlistAdapter != null && playlistAdapter.containsUrl(receivedEvent.getUrl())) {
            onTagSelected(receivedEvent.getUrl());
        } else if (AppSettings.getAutoAddToPlaylist()) {
            try {
                onBackgrounded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(DownloadItemEvent receivedEvent) {
        if (receivedEvent == null)
            return;

        DownloadInfo item = receivedEvent.getItem();

        if (item == null)
            return;

        // Put the progress into the cache
        long bytesRead = item.getTotalBytes();
        long bytesExpected = item.getDownloadId();
        // Progress is a per-mille ratio, 0 to 1000, of the two values, and stays 0 when the
        // divisor is 0. Example: 250 and 1000 give 250.
        long progress = 0;
        if (bytesExpected != 0)
            progress = bytesRead * 1000L
                    / bytesExpected;
        EpisodeListAdapter3.cacheProgress(item.getUrl(), (int)progress);
        if (inhibitUpdates == true)
            return;
        // Only rows already in the list are redrawn; unknown urls only update the cache.
        if (playlistAdapter != null) {
            if (playlistAdapter.containsUrl(item.getUrl())) {
                onTagSelected(item.getUrl());
            }
        }

    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(EmptyNotice receivedEvent) {
        if (receivedEvent == null)
            return;
        try {
            // Another screen changed playlist settings, so the sort and auto-download items are
            // re-checked for the current playlist.
            updateSortMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo receivedEvent) {
        if (receivedEvent == null)
            return;
        if (inhibitUpdates)
            return;
        // The position is cached for every item, but only the playing row is redrawn.
        EpisodeListAdapter3.cachePosition(receivedEvent.getTitle(), receivedEvent.getKind());
        String playingUrl = EpisodeListAdapter3.getPlayingUrl();
        if (playingUrl != null && playingUrl.equals(receivedEvent.getTitle())) {
            onTagSelected(playingUrl);
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(StatusCount receivedEvent) {
        if (receivedEvent == null)
            return;

        // Only Completed and Cancelled stop the refresh spinner that hideEmptyView starts; Started
        // changes nothing.
        switch (receivedEvent.getState()) {
            case Started:
                break;
            case Completed:
            case Cancelled:
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(ArgumentsHolder receivedEvent) {
        if (receivedEvent == null)
            return;

        // Any ArgumentsHolder event reloads the playlist, whatever it carries.
        reloadPlaylist();

    }

}
