/*
 * Shows the episodes matched by one saved user episode filter and lets the user change its
 * ordering, sort direction and settings, or delete it. The filter is looked up in FilterRegistry
 * on create and on each visibility change; if it is missing, the fragment pops itself off the back
 * stack. Menu choices change the filter, save the registry and call restartLoading, which starts a
 * database load through UserEpisodeFilterLoadTask. Selection lives in ThumbnailGridAdapter's
 * static checked set, which the list accessors read and write, and the pause flag decides whether
 * a tap toggles selection or opens the episode.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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
import msa.apps.podcastplayer.adapter.ThumbnailGridAdapter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.ChangeType;
import msa.apps.podcastplayer.f.DownloadEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.f.ItemEvent;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.model2.EpisodeOrdering;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.changelog.ViewType;

public class UserEpisodeFilterEpisodeFragment extends LoadingListFragment {
    /**
     * Null after a failed registry lookup; updateSortMenu, handleProgress, handlePlayEvent and
     * onActivityCreated check for that.
     */
    EpisodeFilter filter;
    private MenuItem refreshMenuItem;
    /**
     * Shown in parentheses after the filter name by onPanelCollapsed.
     */
    int episodeCount;

    private void setupRefresh() {
        // The registry's getTitle value is used as the key passed to getFilter.
        String uuid = FilterRegistry.Instance.getTitle();
        this.filter = FilterRegistry.Instance.getFilter(uuid);
        // A missing filter removes this fragment from the back stack rather than showing an empty
        // page.
        if (this.filter == null)
            this.getActivity().getSupportFragmentManager().popBackStack();
    }

    private void sortByPodcast() {
        // Each ordering or sort change is saved before reloading, so the stored filter matches
        // what the new load shows.
        this.filter.setOrdering(EpisodeOrdering.ByPodcast);
        FilterRegistry.Instance.save();

        this.restartLoading();
    }

    private void updateCounts() {
        // Sets publication-date ordering, with the same save-then-reload order as sortByPodcast.
        this.filter.setOrdering(EpisodeOrdering.ByPubDate);
        FilterRegistry.Instance.save();
        this.restartLoading();
    }

    private void reloadItems() {

        // Asks for confirmation with the filter's name in the message; OK goes to
        // ConfirmDeleteListener4, which calls sharePodcast.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.are_you_sure_to_delete)
                + ": [" + this.filter.getName() + "]?")
                .setPositiveButton(R.string.ok, new ConfirmDeleteListener4(this))
                .setNegativeButton(R.string.cancel, new DismissClickListener7(this));
        builder.create().show();
    }

    private void applySortOrder(SortOrder sortOrder) {
        this.filter.setSortOption(sortOrder);
        FilterRegistry.Instance.save();
        this.restartLoading();
    }

    final void sharePodcast() {
        // Removes the filter by UUID and saves, posts an ItemEvent with ChangeType.Deleted on the
        // default EventBus so subscribers learn of the deletion, then leaves this page.
        FilterRegistry.Instance.removeFilter(this.filter.getUuid());
        FilterRegistry.Instance.save();
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new ItemEvent(this.filter, ChangeType.Deleted));
        this.getActivity().getSupportFragmentManager().popBackStack();
    }

    private void openFilterSettings() {
        // Opens UserEpisodeFilterActivity in edit mode, passing the filter by its UUID under the
        // filterUUID extra.
        Intent myIntent = new Intent(this.getActivity(), UserEpisodeFilterActivity.class);
        myIntent.putExtra("editFilter", true);
        myIntent.putExtra("filterUUID", this.filter.getUuid());

        startActivity(myIntent);
    }

    /**
     * Syncs the menu to the filter: the sort title, plus a check on the matching ordering item;
     * any other ordering leaves both ordering items as they were.
     */
    private void updateSortMenu(Menu arg6) {
        if (filter == null) {
            return;
        }

        MenuItem menuItemAscending = arg6.findItem(R.id.itemSort);
        setSortTitle(menuItemAscending);

        if (this.filter.getOrdering() == EpisodeOrdering.ByPodcast) {
            MenuItem miSelectedItem = arg6.findItem(R.id.itemByFeed);
            miSelectedItem.setChecked(true);
        } else if (this.filter.getOrdering() == EpisodeOrdering.ByPubDate) {
            MenuItem miSelectedItem = arg6.findItem(R.id.type_pubdate_id);
            miSelectedItem.setChecked(true);
        }
    }

    private void setSortTitle(MenuItem item) {

        // The title names the next toggle: NEWEST_FIRST shows the oldest-first label, and any
        // other option shows the newest-first label.
        if (filter.getSortOption() == SortOrder.NEWEST_FIRST) {
            item.setTitle(R.string.sort_by_oldest_first);
        } else {
            item.setTitle(R.string.sort_by_newest_first);
        }
    }

    /**
     * Every looked-up button must exist in v, or the call on it fails. The toolbar menu button is
     * the only one left without a long-press hint.
     */
    private void bindButtons(View v) {

        ImageButton btn = (ImageButton) v.findViewById(R.id.sortButton);
        btn.setOnClickListener(new OnSortClickListener(this));
        ViewUtils.setupLongClickHint(btn);

        btn = (ImageButton) v.findViewById(R.id.filterButton);
        btn.setOnClickListener(new OnFilterClickListener(this));
        ViewUtils.setupLongClickHint(btn);

        btn = (ImageButton) v.findViewById(R.id.addButton);
        btn.setOnClickListener(new OnAddClickListener(this));
        ViewUtils.setupLongClickHint(btn);

        btn = (ImageButton) v.findViewById(R.id.toolbarMenuButton);
        // The overflow listener keeps btn so its popup anchors to this button.
        btn.setOnClickListener(new OverflowMenuClickListener2(this, btn));
    }

    /**
     * List, count, clear, set and removal all go through ThumbnailGridAdapter.getCheckedEpisodes().
     */
    @Override
    protected Collection getEpisodeList() {

        return ThumbnailGridAdapter.getCheckedEpisodes().getSelectedItems();
    }

    @Override
    protected int getEpisodeCount() {

        // Same shared checked set as getEpisodeList, so the count always matches that collection.
        return ThumbnailGridAdapter.getCheckedEpisodes().getSelectedCount();
    }

    @Override
    protected void clearList() {

        ThumbnailGridAdapter.getCheckedEpisodes().clearSelection();
    }

    @Override
    protected void restartLoading() {

        // Every reload here uses LOAD_DATABASE, and createTaskFor ignores the method, always
        // making a UserEpisodeFilterLoadTask.
        this.startLoading(LoadMethod.LOAD_DATABASE);
    }

    @Override
    protected void refreshDatabase() {

        // DeleteFilterTask refreshes the favourite count and then calls restartLoading.
        new DeleteFilterTask(this).executeWithRetry(new Void[0]);
    }

    @Override
    protected void setupExtras() {

    }

    @Override
    protected LoadTask createTaskFor(LoadMethod loadMethod) {
        LoadTask result = new UserEpisodeFilterLoadTask(this);
        return result;
    }

    @Override
    protected void setupToolbar() {

        super.setupActionBar(R.menu.filter_episode_menu);
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // Setup stops early if the refresh item is absent, and again if the search item or the
        // filter's SearchView is missing, so later steps can rely on them.
        this.menu = menu;
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        if (refreshMenuItem != null) {
            this.filterMenuItem = menu.findItem(R.id.actionFilter);
            this.searchMenuItem = menu.findItem(R.id.menuSearch);
            if (this.searchMenuItem == null)
                return;

            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(this.searchMenuItem,
                    new SearchViewExpandListener(this)
            );

            // The sort, filter, add and overflow buttons are looked up inside the search item's
            // action view.
            this.bindButtons(android.support.v4.view.MenuItemCompat.getActionView(this.searchMenuItem));

            updateSortMenu(menu);

            SearchView asv = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(this.filterMenuItem);
            if (asv == null) {
                return;
            }

            String filterHintText = null;
            // If the hint string cannot be loaded, the hint is set to null.
            try {
                filterHintText = getString(R.string.filter_hint_text);
            } catch (Exception e) {
                e.printStackTrace();
            }

            asv.setQueryHint(filterHintText);
            asv.setOnQueryTextListener(new SearchQueryListener7(this));

            // Runs only without an app bar; a reflection failure, such as a missing field, is
            // logged and ignored.
            if (!this.hasAppBar) {
                // Reset the cursor drawable of the search text field
                try {
                    EditText asv1 = (EditText) asv.findViewById(R.id.search_src_text);
                    Field e1 = TextView.class.getDeclaredField("mCursorDrawableRes");
                    e1.setAccessible(true);
                    e1.set(asv1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(this.filterMenuItem,
                    new MenuItemListener(this));
        }
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        // Views start with the pause flag off, so taps open episodes until search is expanded.
        AppSettings.setPauseFlag(false);
        this.setupViews(view);
    }

    @Override
    protected void onItemClick(AdapterView parent, View v, int position, long id) {
        // Pause flag on: the tap toggles the item's tag, redraws just that row and updates the
        // badge. Off: the view's tag holds the episode key to open.
        if (AppSettings.getPauseFlag()) {
            this.onItemTagClick(v);
            this.adapter.notifyItemChanged(position);
            this.updateCountBadge();
        } else {
            final String episodeKey = (String) (v.getTag());
            this.openEpisode(episodeKey);
        }
    }

    @Override
    protected void handleProgress(String podcastKey, String episodeKey, int progress, int duration) {
        // Runs only with a filter. A rendered episode always counts as handled, so the check below
        // applies only to episodes not on screen.
        if (this.filter != null) {
            Boolean handled = Boolean.valueOf(false);
            if (EpisodeListAdapter.isRendered(episodeKey)) {
                handled = Boolean.valueOf(true);
                if (this.filter.isFirstStateOnly()) {
                    // Example, rendered and first-state-only: a duration above the threshold saves
                    // the played state and reloads; a duration at or below it only selects the
                    // tag.
                    if (duration > AppSettings.getMarkAsPlayedThreshold()) {
                        DatabaseManager.INSTANCE.episodeDb.updatePlayedState(episodeKey, progress, duration);
                        try {
                            // Blocks the calling thread for 500 ms before reloading; an interrupt
                            // skips the reload and is only logged.
                            Thread.sleep(500);
                            this.restartLoading();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else
                        this.onTagSelected(episodeKey);
                } else {
                    this.onTagSelected(episodeKey);
                }
            }

            // An episode not on screen is saved and reloaded only for second-state-only filters
            // whose duration exceeds the threshold.
            if (!handled && this.filter.isSecondStateOnly() && duration > AppSettings.getMarkAsPlayedThreshold()) {
                DatabaseManager.INSTANCE.episodeDb.updatePlayedState(episodeKey, progress, duration);
                try {
                    Thread.sleep(500);
                    this.restartLoading();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void setEpisodes(Collection episodeList) {

        // Replaces the shared checked set with the given collection.
        ThumbnailGridAdapter.getCheckedEpisodes().setSelectedItems(episodeList);
    }

    @Override
    protected void initAdapter(List episodeList) {
        // A ThumbnailGridAdapter, the same class whose static checked set backs the selection
        // methods.
        this.adapter = new ThumbnailGridAdapter(this.getActivity(), episodeList);
    }

    @Override
    protected void handlePlayEvent(DownloadEvent playEvent) {

        if (this.filter != null) {
            String episodeKey = playEvent.getEpisodeId();

            // Rendered: without first-state-only the tag is selected; with it, a finished event
            // reloads. Not rendered: second-state-only filters reload on unfinished events.
            // Everything else is ignored.
            if (EpisodeListAdapter.isRendered(episodeKey)) {
                if (!this.filter.isFirstStateOnly()) {
                    this.onTagSelected(episodeKey);
                    return;
                }

                if (playEvent.isFinished()) {
                    restartLoading();
                    return;
                }
            } else if (this.filter.isSecondStateOnly() && !playEvent.isFinished()) {
                this.restartLoading();
                return;
            }
        }
    }

    @Override
    protected void handleRemovedEvent(EpisodeRemovedEvent event) {
        // A single-episode removal reloads only if that episode is on screen; any bulk removal
        // always reloads.
        if (event.isSingleEpisode()) {
            String itemToRemove = event.getEpisodeKey();
            if (EpisodeListAdapter.isRendered(itemToRemove)) {
                this.restartLoading();
            }

        } else {
            this.restartLoading();
        }
    }

    @Override
    protected String getStateKey() {
        // Fixed key, shared by every instance of this fragment.
        return "UserEpisodeFilterEpisodeFragment";
    }

    @Override
    public void onPageVisibilityChanged(boolean isVisible) {
        // The filter is looked up again on each visibility change, so a changed registry entry is
        // picked up before the reload.
        this.setupRefresh();
        // Scroll state is dropped only when the page is hidden; loading runs either way.
        if (!isVisible) {
            this.clearScrollState();
        }

        try {
            this.startLoading(LoadMethod.LOAD_DATABASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemByFeed: {
                this.sortByPodcast();
                // The check mark is flipped, not forced on, so a second tap unchecks the item
                // while ordering stays ByPodcast.
                item.setChecked((item.isChecked()) ? false : true);
                return true;
            }
            case R.id.type_pubdate_id: {
                this.updateCounts();
                item.setChecked((item.isChecked()) ? false : true);
                return true;
            }

            case R.id.itemSort: {
                SortOrder newSortOrder;
                // Example: NEWEST_FIRST becomes OLDEST_FIRST, and any other value becomes
                // NEWEST_FIRST; the title is set afterwards so it names the next toggle.
                if (filter.getSortOption() == SortOrder.NEWEST_FIRST) {
                    newSortOrder = SortOrder.OLDEST_FIRST;
                } else {
                    newSortOrder = SortOrder.NEWEST_FIRST;
                }

                applySortOrder(newSortOrder);
                setSortTitle(item);
                return true;
            }
            case R.id.action_delete_lists:
                // Deletion goes through the confirmation dialog, not straight to sharePodcast.
                reloadItems();
                return true;
            case R.id.actionUserEpisodeFilterSettings:
                openFilterSettings();
                return true;

            case R.id.action_refresh:
                refreshDatabase();
                return true;
            case R.id.menuSearch:
                // searchOpen is set even when the view is already expanded; only a collapsed view
                // is expanded.
                this.searchOpen = true;

                if (!android.support.v4.view.MenuItemCompat.isActionViewExpanded(item)) {
                    android.support.v4.view.MenuItemCompat.expandActionView(item);
                }
                return true;
            default:
                // Unknown ids fall back to the base onOptionsItemSelected.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void loadData() {
        // Records this filter view as the current view type in settings.
        AppSettings.setViewType(ViewType.VIEW_USER_EPISODE_FILTER, this.getContext());
    }

    @Override
    protected void removeEpisode(String episodeTitle) {
        // Removes the value from the shared checked set, not from the list shown.
        ThumbnailGridAdapter.getCheckedEpisodes().removeSelectedItem(episodeTitle);
    }

    @Override
    protected LoadTask createTask() {
        // Same task type that createTaskFor returns.
        return new UserEpisodeFilterLoadTask(this);
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_USER_EPISODE_FILTER;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void startBackgroundTask() {
    }

    @Override
    protected void onTagChanged(String newFilterKey) {
        // Any tag change reloads the whole list.
        this.restartLoading();
    }

    @Override
    public void onHostVisible() {

    }

    @Override
    public boolean collapseToolbar() {
        // An open search view is collapsed and true is returned; otherwise the base class decides.
        if (android.support.v4.view.MenuItemCompat.isActionViewExpanded(this.searchMenuItem)) {
            android.support.v4.view.MenuItemCompat.collapseActionView(this.searchMenuItem);

            return true;
        }

        return super.collapseToolbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setToolbar(this.getActionToolbar());

        // The title is set only when onCreate found a filter.
        if (filter != null)
            this.setToolbarTitle(filter.getName());

        this.setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup runs on create, before onActivityCreated reads the filter for the title.
        this.setupRefresh();
    }

    @Override
    public void onPanelCollapsed() {
        // Example: a filter named "Morning" with episodeCount 7 shows "Morning (7)".
        this.setToolbarTitle(filter.getName() + " (" + this.episodeCount + ")");

    }
}
