/*
 * Shows the playback history list and manages a multi-select mode on it. Expanding the filter
 * action view enters that mode through the hide-player flag. Row taps then toggle uuids in
 * EpisodeListAdapter2's shared static selection store, and the action view's count and its delete,
 * remove and forward buttons act on that selection. Removal and export run in SafeAsyncTask
 * subclasses that call back into this fragment's package methods when they finish, and playback
 * callbacks set or clear the adapter's static filter text and reload the list. Views and adapter
 * exist only between onCreateView and onDestroyView.
 */
package msa.apps.podcastplayer.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlayerUtils;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;
import msa.apps.podcastplayer.ui.loadingprogresslayout.LoadingProgressLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class to show episodes in playback history.
 */
public class HistoryFragment extends BasePodcastFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; setupViews expects it to be set already.
     */
    protected FamiliarRecyclerView recyclerView;
    protected View emptyView;
    protected LoadingProgressLayout progressLayout;
    /**
     * Decides what the next ToggleHistoryTask does: true selects every history entry, false clears
     * the selection. Tapping the filter item resets it to true.
     */
    boolean showingAll = true;
    /*
    Adapter for the recycler view.
     */
    EpisodeListAdapter2 adapter;
    /*
    Number of episodes in list.
    */
    int itemCount;
    /**
     * The action_filter menu item. Its action view holds the selection count and the action
     * buttons, and its expanded state is the selection mode.
     */
    private MenuItem filterItem;

    /**
     * Shows the selected count with a leading space, so three selected uuids read " 3". Nothing is
     * shown when the item has no action view, and exceptions are printed so callers carry on.
     */
    final void updateCountTitle() {
        try {
            View view = MenuItemCompat.getActionView(this.filterItem);
            if (view != null) {
                final TextView countTextView = (TextView) view.findViewById(R.id.action_podcast_count);
                countTextView.setText(" " + EpisodeListAdapter2.getSelectionStore().getSelectedCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row so that selection highlights follow the store; a null adapter, as after
     * onDestroyView, is skipped.
     */
    final void refreshAdapter() {
        try {
            if (this.adapter != null)
                this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick(AdapterView parent, View view, int position, long id) {
        // The flag is true while the filter action view is expanded, so taps then toggle the row's
        // uuid, kept in the view tag, instead of opening the episode; only the tapped row is
        // redrawn.
        if (AppSettings.getHidePlayerFlag()) {
            final String episodeUuid = (String) view.getTag();
            EpisodeListAdapter2.getSelectionStore().toggleSelection(episodeUuid);
            adapter.notifyItemChanged(position);
            updateCountTitle();
        } else {
            // Outside selection mode any stale selection is dropped before the episode is opened.
            EpisodeListAdapter2.getSelectionStore().clearSelection();
            onEpisodeClicked(view);
        }
    }

    @Override
    protected boolean onItemLongClick(AdapterView parent, View view,
                                      int position, long id) {
        // Long presses are left unconsumed.
        return false;
    }

    @Override
    protected void onViewReady() {
    }

    /**
     * When a playlist ends or playback stops, the filter text is cleared and the list reloaded;
     * onPlaybackCompleted clears it without a reload.
     */
    @Override
    protected void onPlaylistEnded(Episode item) {
        EpisodeListAdapter2.setFilterText(null);
        restartLoading();
    }

    @Override
    protected void onPlaybackStopped(Episode newItem) {
        EpisodeListAdapter2.setFilterText(null);
        restartLoading();
    }

    @Override
    public void onBackgrounded() {
        restartLoading();
    }

    @Override
    protected void onPlaybackPaused(Episode item) {
        // A null episode is ignored; otherwise only that episode's row is refreshed through
        // onTagSelected.
        if (item == null)
            return;
        onTagSelected(item.getUuid());
    }

    @Override
    protected void onTagSelected(String episodeUuid) {
        // Refreshes the single adapter row for this episode uuid, and is skipped while no adapter
        // exists.
        try {
            if (this.adapter != null) {
                adapter.refreshItem(episodeUuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlaybackPreparing(Episode item) {
        try {
            // Only in playlist or shuffle mode is the preparing episode's uuid stored as filter
            // text and the list reloaded; in other modes nothing changes.
            if (!PlayerUtils.isPlaylistMode() && !PlayerUtils.isShuffleMode())
                return;
            EpisodeListAdapter2.setFilterText(item.getUuid());
            restartLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        this.menu = menu;
        filterItem = menu.findItem(R.id.action_filter);
        // Without a filter item nothing is wired: the buttons stay unbound and no expand listener
        // is set.
        if (filterItem == null)
            return;
        MenuItemCompat.setOnActionExpandListener(filterItem, new ActionExpandListener(this));

        View actionView = MenuItemCompat.getActionView(filterItem);
        bindButtons(actionView);
        setupMenu(menu);
    }

    private void setupMenu(Menu menu) {
    }

    @Override
    protected void onPlaybackCompleted(Episode updatedEpisode) {
        EpisodeListAdapter2.setFilterText(null);
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(
                getActivity().getString(R.string.clear_playback_history)
                        + "?")
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DismissAndRefreshListener(this)
                ).setNegativeButton(
                getResources().getString(R.string.cancel),
                new DismissClickListener3(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void reloadHistory() {
        ClearAndNotifyTask task = new ClearAndNotifyTask(this);
        task.executeWithRetry((Object[]) new Void[0]);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void exportHistory() {
        // The default export folder is the public Documents directory; if that is null the export
        // is dropped without a message.
        final File rootFolder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (rootFolder == null)
            return;
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // The last folder saved by ExportPathListener2 takes precedence over the default.
        String exportPath = sharedPrefs.getString("lastHistoryExportPath",
                rootFolder.getAbsolutePath());
        FileBrowserDialog dialog = new FileBrowserDialog(getActivity(), exportPath,
                new ExportPathListener2(this, sharedPrefs));

        dialog.setShowInfo(false);
        dialog.show();

        // The browser dialog is stretched to fill the screen after it is shown.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void writeExportFile(File dir) {
        new ExportHistoryTask(this, dir).executeWithRetry((Object[]) new Void[0]);
    }

    @Override
    public boolean collapseToolbar() {
        // While selection mode is open, a collapse request closes the filter action view, which
        // fires ActionExpandListener's collapse handler, and reports the request as handled;
        // otherwise the base class decides.
        if (MenuItemCompat.isActionViewExpanded(this.filterItem)) {
            MenuItemCompat.collapseActionView(this.filterItem);
            return true;
        }
        return super.collapseToolbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBar(R.menu.history_menu);
        setToolbar(getActionToolbar());
    }

    protected void setupViews(View fragmentView) {
        // The adapter is built with no tags before it is attached.
        setupAdapter(null);
        recyclerView.setAdapter(adapter);
        progressLayout = (LoadingProgressLayout) fragmentView
                .findViewById(R.id.pullToRefresh);
        progressLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * Wires the three buttons inside the filter action view; the view must contain all three ids
     * or this throws.
     */
    private void bindButtons(View actionView) {
        ImageButton forwardButton = (ImageButton) actionView
                .findViewById(R.id.action_forward_selected);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        ViewUtils.setupLongClickHint(forwardButton);

        ImageButton deleteButton = (ImageButton) actionView
                .findViewById(R.id.action_delete_selected);
        deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
        ViewUtils.setupLongClickHint(deleteButton);

        ImageButton removeButton = (ImageButton) actionView
                .findViewById(R.id.action_remove_selected);
        removeButton.setOnClickListener(new RemoveSelectedClickListener(this));
        ViewUtils.setupLongClickHint(removeButton);
    }

    /**
     * The delete button does not delete directly. With a non-empty selection it opens a chooser
     * for the current playlist tag, and SelectionListener passes the chosen ids together with the
     * selection to removeEntries. A null selection is ignored and an empty one shows a warning.
     */
    final void onDeleteClick() {
        Collection collection = EpisodeListAdapter2.getSelectionStore().getSelectedItems();
        if (collection == null)
            return;
        if (collection.size() == 0) {
            showWarningMessage(getString(R.string.no_episodes_are_selected));
            return;
        }
        chooseItems(AppSettings.getPlaylistTagUuid(), new SelectionListener(this));
    }

    void playAt(int resid) {
        new LoadEpisodeTask(this, resid).executeWithRetry((Object[]) new Void[0]);
    }

    /**
     * Starts the background delete and confirms right away, before the task finishes, using the
     * size read beforehand. For example, 3 entries give the plural message formatted with 3, and
     * any size up to one gives the single-entry message.
     */
    void deleteItems(Collection collection) {
        if (collection == null)
            return;
        int size = collection.size();
        new DeleteHistoryTask(this, collection).executeWithRetry((Object[]) new Void[0]);
        try {
            if (size > 1) {
                String msg = String.format(getString(R.string.d_playback_log_entries_removed), size);
                showConfirmMessage(msg);
            } else {
                showConfirmMessage(getString(R.string.one_playback_log_entry_removed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single entry at the given adapter position through LoadHistoryTask.
     */
    void removeAt(int resHeader) {
        new LoadHistoryTask(this, resHeader).executeWithRetry((Object[]) new Void[0]);
    }

    /**
     * Starts a database load; failures are printed and the result is always true.
     */
    private boolean loadDatabase() {
        try {
            startLoading(LoadMethod.LOAD_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageVisibilityChanged(boolean restoreState) {
        // A fresh visit, as opposed to a restore, forgets the saved scroll position before
        // reloading.
        if (!restoreState)
            clearScrollState();
        loadDatabase();
        try {
            // The playing episode's uuid, if there is one, becomes the filter text; with nothing
            // playing the previous filter text is kept.
            Episode playingEpisode = PlaybackController2.getInstance().getCurrentEpisode();
            if (playingEpisode != null)
                EpisodeListAdapter2.setFilterText(playingEpisode.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void removeEntries(Collection collection, long... removedItems) {
        new SaveItemsTask(this, collection, removedItems).executeWithRetry((Object[]) new Void[0]);
    }

    @Override
    protected boolean onToolbarItemSelected(
            MenuItem item) {
        switch (item.getItemId()) {
            // Resets showingAll so the next toggle selects all, then expands the action view,
            // which enters selection mode; a tap while it is already expanded does nothing more.
            case R.id.action_filter:
                showingAll = true;
                if (!MenuItemCompat.isActionViewExpanded(item)) {
                    MenuItemCompat.expandActionView(item);
                } else {
                    return true;
                }
                break;
            case R.id.action_clear_history:
                showClearHistoryDialog();
                return true;
            case R.id.action_export_history:
                exportHistory();
                return true;
            default:
                // Unhandled items go to the base onOptionsItemSelected.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void setupAdapter(List tags) {
        adapter = new EpisodeListAdapter2(getActivity(), tags);
        // Row clicks and long clicks from swipe layouts are routed back into onItemClick and
        // onItemLongClick.
        adapter.setItemClickListener(new SwipeItemClickListener(this));
        adapter.setItemLongClickListener(new SwipeItemLongClickListener(this));
        adapter.setSwipeActionListener(new HistorySwipeActionListener(this));
    }

    @Override
    protected String getStateKey() {
        // Saved state is keyed by the current playlist tag uuid.
        return String.valueOf(AppSettings.getPlaylistTagUuid());
    }

    @Override
    protected LoadTask createTaskFor(
            LoadMethod loadMethod) {
        // Every load method gets the same PlayHistoryLoadTask.
        return new PlayHistoryLoadTask(this);
    }

    protected void showEmptyState() {
        // Stops the refresh spinner and shows the placeholder only when itemCount is 0; hiding the
        // placeholder is left to hideEmptyView.
        if (progressLayout != null)
            progressLayout.setRefreshing(false);
        if (this.itemCount == 0)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        // While a load runs, the spinner shows as refreshing and the placeholder is hidden.
        if (progressLayout != null)
            progressLayout.setRefreshing(true);

        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * Each call alternates between selecting all history and clearing the selection.
     */
    protected void toggleTagsOnly() {
        ToggleHistoryTask task = new ToggleHistoryTask(this);
        task.executeWithRetry((Object[]) new Void[0]);
    }

    @Override
    protected LoadTask createTask() {
        return new PlayHistoryLoadTask(this);
    }

    protected void removeSelected() {
        Collection collection = EpisodeListAdapter2.getSelectionStore().getSelectedItems();
        if (collection == null)
            return;
        int len = collection.size();
        if (len == 0) {
            showWarningMessage(getString(R.string.no_episodes_are_selected));
            return;
        }
        // Fewer than five entries are deleted at once and five or more need confirmation, so 4
        // deletes immediately while 5 opens the dialog.
        if (len < 5) {
            deleteItems(collection);
            return;
        }

        confirmRemove(collection);
    }

    void downloadAt(int groupMode) {
        new LoadIdsTask(this, groupMode).executeWithRetry((Object[]) new Void[0]);
    }

    private void confirmRemove(Collection collection) {
        FragmentActivity activity = getActivity();
        // No dialog can be built once the fragment is detached.
        if (activity == null)
            return;
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        String title = String.format(getString(R.string.are_you_sure_remove_d_history_entries_), collection.size());
        alertDialog.setMessage(title);
        // The positive button deletes exactly this collection; the negative one clears the
        // selection.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.remove),
                new ConfirmDeleteListener(this, collection));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.no),
                new CancelDeleteListener(this));

        alertDialog.show();
    }

    @Override
    public void loadData() {
        // Records history as the current view type; no data is read here.
        AppSettings.setViewType(ViewType.View_HISTORY, getContext());
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.View_HISTORY;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onPanelCollapsed() {
        try {
            // The title is the play-history string with the item count in parentheses, so 12 items
            // end in " (12)".
            setToolbarTitle(getString(R.string.play_history) + " (" + itemCount + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHostVisible() {
        // The navigation target's name keys the tutorial dialog.
        showTutorialDialog(getNavigationTarget().toString(), 0, R.layout.history_feature);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history, container,
                false);
        // setupViews, run from onViewCreated, depends on recyclerView being found here.
        this.recyclerView = (FamiliarRecyclerView) view
                .findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_list_placeholder);
        return view;
    }

    /**
     * Stop the extra animation on the list.
     */
    @Override
    public void onDestroyView() {
        // Dropping the view and adapter references here is why refreshAdapter and onTagSelected
        // check for a null adapter.
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo info) {
        if (info == null)
            return;
        // Progress is stored under the info's title and kind, and the row matched by that title is
        // refreshed.
        EpisodeListAdapter2.putProgress(info.getTitle(), info.getKind());
        this.adapter.refreshItem(info.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPodcastActivity().setBottomNavVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom navigation is hidden while this fragment is resumed and shown again by
        // onPause.
        getPodcastActivity().setBottomNavVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts outside selection mode before its list and spinner are wired.
        AppSettings.setHidePlayerFlag(false);
        setupViews(view);
    }
}
