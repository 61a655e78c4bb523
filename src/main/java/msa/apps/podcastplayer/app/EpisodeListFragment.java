/*
 * Shows one podcast's episodes in a recycler list, under either a collapsing app bar with filter
 * tabs or a plain header with a fallback filter list, plus a toolbar menu, swipe-to-refresh and
 * per-row buttons. onCreateView finds the recycler view, onViewCreated binds the other views
 * through bindViews, and onActivityCreated then wires the toolbar, listeners and refresh; the menu
 * buttons are wired later in onToolbarMenuCreated. The static currentPodcast is shared by every
 * instance and decides the header text, counts, sort order and which bus events apply. Event-bus
 * handlers run on the main thread: they update per-row overrides kept in EpisodeListAdapter and
 * either redraw one rendered row or reload the whole list. Most user actions start a background
 * task through executeWithRetry and then show a confirm or warning message.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import msa.apps.podcastplayer.ui.ExSwipeRefreshLayout;
import msa.apps.podcastplayer.ui.ShadowLayout;
import msa.apps.podcastplayer.ui.ViewUtils;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model2.AutoStartMode;
import msa.apps.podcastplayer.model2.DeleteScope;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.changelog.ShareBuilder;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.f.DownloadEvent;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;
import msa.apps.podcastplayer.f.EntityHolder;
import msa.apps.podcastplayer.f.PodcastSettings;
import msa.apps.podcastplayer.f.ValuesHolder;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.utility.ThemeColors;
import msa.app.downloader.DownloadInfo;
import msa.apps.podcastplayer.events.EpisodeListEvent;
import msa.app.downloader.event.DownloadItemEvent;

import com.plattysoft.leonids.ParticleSystem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main user interface for podcast episodes.
 */
public class EpisodeListFragment extends BasePodcastFragment {

    static final HashMap cache = new HashMap<>();
    /**
     * Static, so it is shared by every instance. setPodcast sets it, and the sticky EntityHolder
     * and PodcastSettings handlers replace it when the display name matches. Several handlers read
     * it without a null check, so it must be set before events arrive.
     */
    static Podcast currentPodcast;
    /**
     * Starts true. bindViews resets it according to whether the inflated layout contains
     * app_bar_layout. When it is false, onToolbarMenuCreated changes the search field's cursor
     * drawable.
     */
    protected boolean hasAppBar;
    protected FamiliarRecyclerView recyclerView;
    protected EpisodeListAdapter adapter;
    protected MenuItem searchMenuItem;
    protected MenuItem filterMenuItem;
    protected Toolbar toolbar;
    /**
     * Set to true when the search menu item is chosen. setAllSelected also writes it before
     * ToggleModeTask runs.
     */
    protected boolean searchOpen = true;
    /**
     * Set at the end of bindViews from whether a TabLayout was found. setupListeners reads it to
     * choose between the tabs and the fallback filter list.
     */
    private boolean hasTabs = false;
    protected String sourceKey;
    /**
     * Cached copy of the podcast title, written by updateHeader and shown in the header text or
     * the toolbar.
     */
    String currentTitle;
    /**
     * Mirrors the enabled state given to the swipe layout by setRefreshEnabled. onResume sets it
     * back to true.
     */
    private boolean refreshEnabled;
    /**
     * The click action picked in the choice dialog, stored when OK is tapped.
     */
    int clickActionChoice;

    /**
     * Can be null when the layout has no swipe_refresh_layout, so every use checks it first.
     */
    ExSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in the constructor with a reference back to this fragment. While its selectedTitle
     * is null, toggleRefresh does nothing and setLoadingState does not store a flag; its selected
     * field holds the last stored loading flag.
     */
    EpisodeListState loadingState;
    /**
     * Handle to the app bar layout.
     */
    private AppBarLayout appBarLayout;
    /**
     * UI elements
     */
    TabLayout tabLayout;
    /**
     * Blurred header artwork. bindViews gives it the theme's scrim colour filter, and loadArtwork
     * does nothing at all while it is null.
     */
    ImageView artworkImage;
    /**
     * Smaller, unblurred copy of the same artwork. It is loaded only when artworkImage exists.
     */
    private ImageView thumbnailImage;
    ShadowLayout shadowLayout;
    /**
     * Looked up only in layouts without an app bar. It holds the fallback filter list that
     * setupFallbackList fills.
     */
    ListView listView;
    /**
     * Visible only while not loading; setLoadingState swaps it with the tabs and the fallback
     * list.
     */
    private Button retryButton;
    private TextView podcastInfoText;
    private TextView countText;
    /**
     * Shown as the total in updateCounts when the podcast does not report a change.
     */
    int count;

    /**
     * The app bar and refresh flags default to true until bindViews inspects the actual layout.
     */
    public EpisodeListFragment() {
        super();
        loadingState = new EpisodeListState(this);
        this.hasAppBar = true;
        this.refreshEnabled = true;
    }

    /**
     * The tab order must match the EpisodeFilter codes, because the selected tab is looked up by
     * getCode() and switchFilter maps a position back through fromCode.
     */
    private void setupTabs() {
        if (tabLayout == null)
            return;
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all_episodes));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unplayed));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.played));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.favorites));
        // A fifth "downloaded" tab is added only when isPodcastOrIpp() is false. With four tabs, a
        // stored code of 4 makes getTabAt return null, and the resulting exception is caught
        // below.
        if (currentPodcast != null && !currentPodcast.isPodcastOrIpp())
            tabLayout.addTab(tabLayout.newTab().setText(R.string.downloaded));
        // The listener is set after the tabs are added, so the automatic selection of the first
        // added tab is not reported; the explicit select() below is.
        tabLayout.setOnTabSelectedListener(new TabSelectionListener(this));
        try {
            // Tab mode and gravity are settled before a tab is selected, so that the selection is
            // made on the final strip.
            initTabMode();
            tabLayout.getTabAt(AppSettings.getEpisodeListDisplayType().getCode()).select();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupRefresh() {
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh gestures are handled by EpisodeSwipeRefreshListener. The spinner
            // cycles through the four colours set below.
            swipeRefreshLayout.setOnRefreshListener(new EpisodeSwipeRefreshListener(this));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
    }

    @Override
    protected LoadTask createTask() {
        // Default load task, bound to this fragment.
        return new EpisodeListLoadAsyncTask(this);
    }

    @Override
    protected LoadTask createTaskFor(LoadMethod method) {
        // Load task for a specific LoadMethod, such as LOAD_WEB from refreshFromWeb or
        // LOAD_DATABASE from applyListFilter.
        return new EpisodeListLoadAsyncTask(this, method);
    }

    /**
     * Does nothing without a podcast. The title goes into title_text when that view exists; the
     * toolbar title is used when the view is missing or invisible. Counts are refreshed
     * afterwards.
     */
    void updateHeader() {
        if (currentPodcast == null)
            return;
        this.currentTitle = currentPodcast.getTitle();
        TextView textView = (TextView) findViewById(R.id.title_text);
        if (textView != null) {
            textView.setText(this.currentTitle);
            if (textView.getVisibility() == View.INVISIBLE)
                setToolbarTitle(this.currentTitle);
        } else {
            setToolbarTitle(this.currentTitle);
        }
        updateCounts();
    }

    /**
     * When the podcast reports a change, the line shows the unplayed count from FeedUpdateManager,
     * keyed by display name. Otherwise it shows count; with count 12 it reads the total label
     * followed by ": 12". Null views are skipped one by one.
     */
    private void updateCounts() {
        if (currentPodcast != null) {
            if (countText != null) {
                if (currentPodcast.isChanged()) {
                    int unplayedCount = FeedUpdateManager.Instance.getItemCount(currentPodcast.getDisplayName());
                    countText.setText(getString(R.string.unplayed) + ": " + unplayedCount);
                } else {
                    countText.setText(getString(R.string.total_) + ": " + count);
                }
            }

            if (podcastInfoText != null) {
                if (currentPodcast.isChanged()) {
                    podcastInfoText.setText(getString(R.string.last_update_) + currentPodcast.getLastEpisodeDateText());
                } else {
                    podcastInfoText.setText(getString(R.string.last_update_) + currentPodcast.getLastEpisodeDateText());
                }
            }
        }
    }

    /**
     * Takes every episode key in the adapter, not only the checked ones, and routes it by size
     * through dispatchByCount. The play_list menu item uses this.
     */
    private void reloadItems() {
        Collection items = getSelectedItems();
        dispatchByCount(items);
    }

    /**
     * The first child of a TabLayout is its tab strip. The strip is measured unconstrained in
     * scrollable, centred mode. If its natural width fits inside the app bar's measured width, the
     * tabs switch to fixed mode and fill the width; otherwise they stay scrollable. For example, a
     * 600px strip in a 1080px app bar becomes fixed. This needs appBarLayout to be measured, which
     * is why initTabMode waits for layout.
     */
    void configureTabMode(TabLayout tabs) {
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabStrip.measure(0, 0);
        if (tabStrip.getMeasuredWidth() < appBarLayout.getMeasuredWidth()) {
            tabs.setTabGravity(TabLayout.GRAVITY_FILL);
            tabs.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * The buttons live inside the search menu item's action view. The first three get long-press
     * hints; the fourth opens a menu anchored on itself.
     */
    private void setupButtons(View view) {
        ImageButton usageButton = (ImageButton) view.findViewById(R.id.button1);
        usageButton.setOnClickListener(new MainClickListener(this));
        ViewUtils.setupLongClickHint(usageButton);

        ImageButton removeButton = (ImageButton) view.findViewById(R.id.button2);
        removeButton.setOnClickListener(new SecondClickListener(this));
        ViewUtils.setupLongClickHint(removeButton);

        ImageButton downloadButton = (ImageButton) view.findViewById(R.id.button3);
        downloadButton.setOnClickListener(new ThirdClickListener(this));
        ViewUtils.setupLongClickHint(downloadButton);

        ImageButton collapseButton = (ImageButton) view.findViewById(R.id.button4);
        collapseButton.setOnClickListener(new ShowMenuClickListener(this, collapseButton));
    }

    /**
     * A null collection is ignored, and an empty one shows a warning. Otherwise hideEmptyView
     * starts the refresh spinner and RemoveItemsTask runs. handleDeleteRequest passes deleteFn as
     * true for DELETE_ALL and false for DELETE_FEED_ONLY.
     */
    void deleteEpisodes(Collection keys, boolean deleteFn) {
        if (keys == null)
            return;
        if (keys.size() == 0) {
            showWarningMessage(getString(R.string.no_items_selected_));
        } else {
            hideEmptyView();
            new RemoveItemsTask(this, keys, deleteFn).executeWithRetry();
        }
    }

    /**
     * Stores the order in the database under the podcast's display name and on the in-memory
     * podcast, then reloads. The in-memory copy matters because setSortTitle reads it right after.
     * With no podcast, nothing happens.
     */
    private void applySortOrder(SortOrder sortOrder) {
        if (currentPodcast != null) {
            DatabaseManager.INSTANCE.podDb.setEpisodeSort(currentPodcast.getDisplayName(), sortOrder);
            currentPodcast.setSortOrder(sortOrder);
            restartLoading();
        }
    }

    /**
     * Static, so it changes the podcast seen by every instance.
     */
    public static void setPodcast(Podcast podcast) {
        currentPodcast = podcast;
    }

    /**
     * A null URL puts the HD placeholder into both image views. Otherwise the header gets a
     * blurred load with the HD placeholder, and the thumbnail gets an unblurred load with the
     * thumbnail placeholder.
     */
    final void loadArtwork(String url) {
        if (artworkImage != null) {
            if (url == null) {
                artworkImage.setImageResource(R.drawable.placeholder_hd);
                if (thumbnailImage != null)
                    thumbnailImage.setImageResource(R.drawable.placeholder_hd);
            } else {
                ImageLoaderBuilder.create(getActivity())
                        .setPlaceholder(ArtworkSize.HDArtwork.getResId())
                        .setBlur(true)
                        .setUrl(url)
                        .build()
                        .load(artworkImage);

                if (thumbnailImage != null) {
                    ImageLoaderBuilder.create(getActivity())
                            .setPlaceholder(ArtworkSize.ThumbnailArtwork.getResId())
                            .setUrl(url)
                            .build()
                            .load(thumbnailImage);
                }
            }
        }
    }

    /**
     * Returns when detached from an activity. It also returns when no episode object is given and
     * the non-null key is not in the database. Otherwise only the key is used; showEpisodeDialog
     * looks the episode up again.
     */
    private void openEpisode(MediaItem episode, String mediaKey, boolean isPtr) {
        if (getActivity() == null || (episode == null && (mediaKey != null && DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mediaKey) == null)))
            return;
        showEpisodeDialog(mediaKey);
    }

    /**
     * The filter is stored in settings before loading, because getStateKey and the Played/Unplayed
     * checks elsewhere read it back from there.
     */
    private void applyListFilter(EpisodeFilter filter) {
        hideEmptyView();
        AppSettings.setEpisodeListDisplayType(getContext(), filter);
        startLoading(LoadMethod.LOAD_DATABASE);
    }

    /**
     * A null collection is ignored, and an empty one shows a warning. reloadWithFlag calls this
     * with the checked episodes and passes prompt on to MarkEpisodesPlayedTask.
     */
    private void removeItems(boolean prompt, Collection collection) {
        if (collection == null)
            return;
        if (collection.size() == 0)
            showWarningMessage(getString(R.string.no_items_selected_));
        else {
            new MarkEpisodesPlayedTask(this, collection, prompt).executeWithRetry();
        }
    }

    /**
     * Shares the website link, falling back to the feed URL when the link is null.
     */
    private void sharePodcast() {
        if (currentPodcast == null)
            return;
        String link = currentPodcast.getWebsiteLink();
        String shareLink = link;
        if (link == null)
            shareLink = currentPodcast.getFeedUrl();
        new ShareBuilder(getPodcastActivity()).setPodcastTitle(currentPodcast.getTitle()).setLink(shareLink)
                .setDescription(currentPodcast.getDescription()).build().share();
    }

    /**
     * Offers the episode click-action options with row 0 pre-selected. SingleChoiceListener
     * records a pick, and SingleChoiceConfirmListener handles OK. openEpisode(String) opens this
     * while no click action has been set.
     */
    void showSortDialog() {
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.episode_click_action_options, 0, new SingleChoiceListener(this))
                .setTitle(R.string.episode_click_action_title)
                .setPositiveButton(R.string.ok, new SingleChoiceConfirmListener(this)).show();
    }

    /**
     * The saved scroll state is cleared before fetching from the web, so the reloaded list does
     * not restore a stale position.
     */
    void refreshFromWeb() {
        clearScrollState();
        startLoading(LoadMethod.LOAD_WEB);
    }

    /**
     * OK goes to ConfirmRemoveAllListener and Cancel to CancelRemoveAllListener. The dialog is
     * reached through promptRemoveAll from the remove_all menu item.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.confirm_remove_all) + "?")
                .setPositiveButton(getResources().getString(R.string.ok), new ConfirmRemoveAllListener(this))
                .setNegativeButton(getResources().getString(R.string.cancel), new CancelRemoveAllListener());
        builder.create().show();
    }

    /**
     * Collapses the search action view only if it is currently expanded. Any exception is printed,
     * not thrown. onPrepareExit calls this together with collapseFilterView.
     */
    private void collapseSearchView() {
        if (menu != null) {
            try {
                MenuItem item = menu.findItem(R.id.menu_search);
                if (item == null || !MenuItemCompat.isActionViewExpanded(item))
                    return;
                MenuItemCompat.collapseActionView(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same as collapseSearchView, but for the filter SearchView item.
     */
    private void collapseFilterView() {
        if (menu != null) {
            try {
                MenuItem item = menu.findItem(R.id.menu_filter);
                if (item == null || !MenuItemCompat.isActionViewExpanded(item))
                    return;
                MenuItemCompat.collapseActionView(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only events for the current podcast count. A non-feed removal always reloads. A feed removal
     * reloads only when the affected episode's row is currently rendered.
     */
    protected void handleRemovedEvent(EpisodeRemovedEvent event) {
        if (event.getFeedId().equals(currentPodcast.getDisplayName())) {
            if (!event.isFeedRemoval()) {
                restartLoading();
            } else if (EpisodeListAdapter.isRendered(event.getEpisodeKey())) {
                restartLoading();
            }
        }
    }

    /**
     * Launches {@link PodcastInfoActivity} for the current podcast.
     */
    final void openPodcastInfoActivity() {
        // Passes the podcast object itself as the podSource extra, so Podcast must be Parcelable
        // or Serializable for putExtra to accept it.
        if (currentPodcast == null)
            return;
        Intent intent = new Intent(getActivity(), PodcastInfoActivity.class);
        intent.putExtra("podSource", currentPodcast);
        startActivity(intent);
    }

    /**
     * The sort submenu is a single toggle item, oldest_first_sort, whose title is kept in step
     * with the current order.
     */
    private void updateSortMenu(Menu menu) {
        MenuItem sortMenu = menu.findItem(R.id.oldest_first_sort);
        setSortTitle(sortMenu);

    }

    /**
     * The title names the order a tap switches to. NEWEST_FIRST shows "oldest first"; any other
     * order, or no podcast, shows "newest first".
     */
    private void setSortTitle(MenuItem sortMenu) {
        if (currentPodcast != null && currentPodcast.getSortOrder() == SortOrder.NEWEST_FIRST)
            sortMenu.setTitle(R.string.oldest_first);
        else
            sortMenu.setTitle(R.string.newest_first);
    }

    /**
     * Returns early if the filter is unchanged. Otherwise it clears the download-over-wifi flag
     * that onItemClick reads to treat taps as selection toggles, collapses the search view, and
     * applies the filter.
     */
    private void switchFilter(int code) {
        EpisodeFilter mode = EpisodeFilter.fromCode(code);
        if (mode != AppSettings.getEpisodeListDisplayType()) {
            AppSettings.setDownloadOverWifi(false);
            try {
                if (this.searchMenuItem != null)
                    if (MenuItemCompat.isActionViewExpanded(this.searchMenuItem))
                        MenuItemCompat.collapseActionView(this.searchMenuItem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            applyListFilter(mode);
        }
    }

    /**
     * With auto-remove on, the episodes go straight to enqueueEpisodes. Otherwise it returns when
     * the choice is remembered or the fragment is detached; if neither, it asks. Yes goes to
     * RememberDeleteListener and No to RememberChoiceListener, and both read the checkbox when
     * clicked.
     */
    void promptDelete(Collection collection) {
        if (AppSettings.getAutoRemoveOnMarkedAsPlayed()) {
            enqueueEpisodes(collection);
        } else {
            if (AppSettings.getRememberAutoRemove() || getActivity() == null)
                return;
            View checkBoxLayout = getActivity().getLayoutInflater().inflate(R.layout.alertdialog_checkbox_layout, null);
            final CheckBox alwaysTapCheckBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(checkBoxLayout);
            builder.setTitle(R.string.mark_episode_as_played);
            builder.setPositiveButton(getResources().getString(R.string.yes), new RememberDeleteListener(this, collection, alwaysTapCheckBox))
                    .setNegativeButton(R.string.no, new RememberChoiceListener(this, alwaysTapCheckBox));
            builder.create().show();
        }
    }

    /**
     * The position is treated as a filter code, the same mapping the tabs use.
     */
    void loadByIndex(int pos) {
        switchFilter(pos);
    }

    /**
     * Null or empty input is ignored. Downloads and playlist entries for the keys are removed
     * first. Then each non-null key's position override is reset to 0, and its row is redrawn if
     * rendered.
     */
    void enqueueEpisodes(Collection keys) {
        if (keys == null || keys.isEmpty())
            return;
        // The sized String[] target means every key must be a String, or toArray throws
        // ArrayStoreException.
        DownloadListManager.INSTANCE.deleteDownloads((String[]) keys.toArray(new String[keys.size()]));
        PlaylistManager.INSTANCE.deletePlaylists(keys);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key == null)
                continue;
            EpisodeListAdapter.putPositionOverride(key, 0);
            if (EpisodeListAdapter.isRendered(key))
                onTagSelected(key);
        }
    }

    /**
     * Zero items shows a warning. One to four items start downloading at once; five or more ask
     * first. For example, 3 keys go to startDownload, while 7 open a dialog that mentions 7.
     */
    private void dispatchByCount(Collection collection) {
        if (collection == null)
            return;
        int count = collection.size();
        if (count == 0)
            showWarningMessage(getString(R.string.no_items_selected_));
        else if (count < 5)
            startDownload(collection);
        else
            confirmDownloadAll(collection);
    }

    /**
     * Counts are refreshed in both cases. True shows the tabs and fallback list and hides retry;
     * false does the reverse. The flag is only stored once the menu exists and
     * loadingState.selectedTitle is set.
     */
    void setLoadingState(boolean loading) {
        updateCounts();

        if (loading) {
            if (this.retryButton != null)
                this.retryButton.setVisibility(View.GONE);
            if (tabLayout != null)
                tabLayout.setVisibility(View.VISIBLE);
            if (listView != null)
                listView.setVisibility(View.VISIBLE);
        } else {
            if (this.retryButton != null)
                this.retryButton.setVisibility(View.VISIBLE);
            if (tabLayout != null)
                tabLayout.setVisibility(View.GONE);
            if (listView != null)
                listView.setVisibility(View.GONE);
        }

        if (this.menu == null || loadingState.selectedTitle == null)
            return;
        loadingState.selected = loading;
    }

    /**
     * The download task starts before the message, so a failure while formatting the message,
     * which is caught and printed, does not stop the download. A count above 1 uses the plural
     * string formatted with the count.
     */
    void startDownload(Collection collection) {
        if (collection == null)
            return;
        int count = collection.size();
        new EpisodeDownloadTask(this, collection).executeWithRetry();
        try {
            if (count > 1)
                showConfirmMessage(String.format(getString(R.string.episodes_downloading__), Integer
                        .valueOf(count)));
            else
                showConfirmMessage(getString(R.string.episode_downloading_));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when detached. The collection size is formatted into the message. Yes hands the
     * collection to DownloadAllConfirmListener, and No goes to ClearListListener.
     */
    private void confirmDownloadAll(Collection collection) {
        FragmentActivity context = getActivity();
        if (context == null)
            return;
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setMessage(String.format(getString(R.string.download_), collection.size()));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DownloadAllConfirmListener(this, collection));
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new ClearListListener(this));
        alert.show();
    }

    /**
     * The radio buttons start from the stored delete option. The dialog has only a positive
     * button, and ChoiceConfirmListener reads the radio button and checkbox at click time.
     */
    private void showDeleteChoiceDialog(Collection collection) {
        View checkBoxLayout = getActivity().getLayoutInflater().inflate(R.layout.period_delete_layout, null);
        final RadioButton allOption = (RadioButton) checkBoxLayout.findViewById(R.id.rb_all);
        final RadioButton mediaOnlyOption = (RadioButton) checkBoxLayout.findViewById(R.id.rb_media);
        allOption.setChecked(AppSettings.getEpisodeListDeleteOption() == DeleteScope.DELETE_ALL);
        mediaOnlyOption.setChecked(AppSettings.getEpisodeListDeleteOption() == DeleteScope.DELETE_FEED_ONLY);
        final CheckBox alwaysTapCheckBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(checkBoxLayout);
        builder.setTitle(R.string.delete_episodes_);
        builder.setPositiveButton(getResources().getString(R.string.delete),
                new ChoiceConfirmListener(this, allOption, alwaysTapCheckBox, collection));
        builder.create().show();
    }

    /**
     * A null key is ignored. Otherwise a DeleteFilesThread is started for the key on its own
     * thread.
     */
    final void downloadEpisode(String mediaKey) {
        if (mediaKey == null)
            return;
        new DeleteFilesThread(this, mediaKey).start();
    }

    /**
     * The checked-episode set is held statically in EpisodeListAdapter, so it outlives a single
     * adapter instance.
     */
    protected Collection getEpisodeList() {
        return (EpisodeListAdapter.getCheckedEpisodes()).getItems();
    }

    protected int getEpisodeCount() {
        return (EpisodeListAdapter.getCheckedEpisodes()).getCount();
    }

    protected void clearList() {
        (EpisodeListAdapter.getCheckedEpisodes()).clear();
    }

    /**
     * configureTabMode needs measured widths. If the tabs are not laid out yet, RefreshRunnable is
     * posted to the tab layout to run later on the UI thread.
     */
    protected void initTabMode() {
        if (ViewCompat.isLaidOut(tabLayout))
            configureTabMode(tabLayout);
        else
            tabLayout.post(new RefreshRunnable(this));
    }

    /**
     * Returns a new empty list when there is no adapter; otherwise returns the adapter's episode
     * keys.
     */
    protected Collection getSelectedItems() {
        Collection episodeList = new LinkedList();
        if (adapter == null)
            return episodeList;
        return adapter.getEpisodeKeys();
    }

    /**
     * The count sits in the search item's action view and is written with a leading space, so 3
     * becomes " 3". A null action view skips the update, and other exceptions are printed.
     */
    protected void updateCountBadge() {
        try {
            View view = MenuItemCompat.getActionView(searchMenuItem);
            if (view != null) {
                TextView countText = (TextView) view.findViewById(R.id.action_item_count);
                countText.setText(" " + getEpisodeCount());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void refreshAsync() {
        // ToggleModeTask receives only this fragment, so it works from the fields already set,
        // such as searchOpen.
        new ToggleModeTask(this).executeWithRetry();
    }

    /**
     * Selects every listed episode, or clears the selection, through ToggleModeTask.
     */
    void setAllSelected(boolean selected) {
        // The requested state has to be stored before the task starts, since the task is handed
        // nothing but this fragment.
        searchOpen = selected;
        refreshAsync();
    }

    /**
     * Marks each of the episodes a favourite.
     */
    void addToFavorites(Collection keys) {
        if (keys == null)
            return;
        // Starts one SetEnabledTask per key, each with false. Every key must be a String or the
        // cast throws ClassCastException.
        for (Object key : keys)
            new SetEnabledTask(this, (String) key, false).executeWithRetry();
    }


    /**
     * Like reloadItems, but it sends only the checked episodes through dispatchByCount.
     */
    protected void reloadList() {
        Collection items = getEpisodeList();
        dispatchByCount(items);
    }

    /**
     * Queues the checked episodes through BuildTrackListTask. A null collection is ignored, and an
     * empty one shows a warning. A count above 1 uses the plural message formatted with the count.
     */
    protected void startBulkDownload() {
        Collection items = getEpisodeList();
        if (items == null)
            return;
        int count = items.size();
        if (count == 0)
            showWarningMessage(getString(R.string.no_items_selected_));
        else {
            new BuildTrackListTask(this, items).executeWithRetry();
            try {
                if (count > 1)
                    showConfirmMessage(String.format(getString(R.string.track_queued__), count));
                else
                    showConfirmMessage(getString(R.string.track_queued_));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void syncAllFeeds() {
        // Hands a feed refresh to RefreshTask on a background task.
        new RefreshTask(this).executeWithRetry();
    }

    /**
     * The row view's tag holds the episode key. Any exception while toggling is printed.
     */
    public void onItemTagClick(View view) {
        String mediaKey = (String) view.getTag();
        try {
            removeEpisode(mediaKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the key in the shared checked set held by EpisodeListAdapter.
     */
    protected void removeEpisode(String mediaKey) {
        (EpisodeListAdapter.getCheckedEpisodes()).toggleItem(mediaKey);
    }

    /**
     * Does nothing until loadingState.selectedTitle is set. Otherwise it flips the stored flag,
     * updates the views, shows a message and starts TogglePlaybackTask.
     */
    public void toggleRefresh() {
        if (loadingState.selectedTitle == null) {
            return;
        }
        boolean startLoading = !loadingState.selected;
        setLoadingState(startLoading);

        try {
            if (!startLoading)
                showConfirmMessage(getString(R.string.playback_starting_));
            else
                showConfirmMessage(getString(R.string.playback_stopping_));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new TogglePlaybackTask(this).executeWithRetry();
    }

    /**
     * An unsubscribed podcast gets an explanatory dialog with only a close button; a subscribed
     * one opens the info activity. Any exception is printed, including one from a missing podcast.
     */
    public void openPodcastIfSubscribed() {
        try {
            if (!FeedUpdateManager.Instance.isSubscribed(currentPodcast.getDisplayName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.podcast_not_subscribed_);
                builder.setMessage(R.string.you_must_subscribe_to_podcast_);
                builder.setPositiveButton(getResources().getString(R.string.close), new CancelRemoveAllListener());
                builder.create().show();
            } else {
                openPodcastInfoActivity();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void promptRemoveAll() {
        showConfirmDialog();
    }

    protected void refreshDatabase() {
        new LoadAndRefreshTask(this).executeWithRetry();
    }

    protected void setupToolbar() {
        // Inflates episode_list_menu through the base action bar setup. onToolbarMenuCreated wires
        // the items once they exist.
        super.setupActionBar(R.menu.episode_list_menu);
    }

    @Override
    protected void onToolbarMenuCreated(Menu menu) {
        // The menu is stored first, because setLoadingState and the collapse helpers check it.
        this.menu = menu;
        if (loadingState.selectedTitle != null)
            setLoadingState(loadingState.selected);
        filterMenuItem = menu.findItem(R.id.menu_filter);
        searchMenuItem = menu.findItem(R.id.menu_search);
        // Without the search item nothing else is wired, including the filter SearchView and the
        // sort title.
        if (searchMenuItem == null)
            return;
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new EpisodeSelectionExpandListener(this));
        // The search item's action view holds the four bottom buttons, while the filter item's
        // action view is the SearchView.
        View view = MenuItemCompat.getActionView(searchMenuItem);
        setupButtons(view);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(filterMenuItem);
        if (searchView != null) {
            String searchQueryHint = null;
            // A failed string lookup is printed, and the hint is then set to null.
            try {
                searchQueryHint = getString(R.string.search_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            searchView.setQueryHint(searchQueryHint);
            searchView.setOnQueryTextListener(new SearchQueryListener7(this));
            if (!hasAppBar) {
                // Let the cursor take the text color of the search field.
                try {
                    EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
                    // Uses reflection on a private framework field. Where the field does not
                    // exist, the exception is printed and the default cursor stays.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchPlate, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            MenuItemCompat.setOnActionExpandListener(filterMenuItem, new MenuItemListener(this));
            // The sort title is set only on this path, where a SearchView exists.
            updateSortMenu(menu);
        }
    }

    /**
     * Runs from onViewCreated, after onCreateView has set recyclerView. The adapter is created and
     * attached before any other view is looked up.
     */
    protected void bindViews(View view, Bundle savedInstanceState) {
        // A fresh view starts with the flag cleared, so row taps open episodes instead of toggling
        // selection.
        AppSettings.setDownloadOverWifi(false);
        this.retryButton = (Button) view.findViewById(R.id.button_retry);

        setupAdapterListeners(null);
        recyclerView.setAdapter(this.adapter);
        swipeRefreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        artworkImage = (ImageView) view.findViewById(R.id.artwork);
        View scrimView = view.findViewById(R.id.scrim);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            podcastInfoText = (TextView) view.findViewById(R.id.podcast_info_text);
            countText = (TextView) view.findViewById(R.id.count_text);
            shadowLayout = (ShadowLayout) view.findViewById(R.id.shadow_layout);
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
            // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
            collapsingToolbar.setCollapsedTitleTextColor(-1);
            // getDimension returns pixels, truncated to int here, and that value is passed to the
            // offset listener.
            int toolbarSizeDp = (int) getResources().getDimension(R.dimen.about_the_side_margin);
            appBarLayout.addOnOffsetChangedListener(new ToolbarOffsetListener(this, toolbarSizeDp, collapsingToolbar, scrimView));
            artworkImage.setColorFilter(ThemeColors.getScrimColor());
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail_artwork);
            hasAppBar = true;
        } else {
            hasAppBar = false;
            if (artworkImage != null)
                artworkImage.setColorFilter(ThemeColors.getScrimColor());
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail_artwork);
            listView = (ListView) view.findViewById(R.id.android_list);
        }
        // The tabs exist only in the app-bar layout, so hasTabs is effectively true only there,
        // provided that layout has tab_layout.
        this.hasTabs = tabLayout != null;
    }

    /**
     * Reads the episode's current favourite state. When it is not yet a favourite, it emits star
     * particles from the host view. Either way SetEnabledTask then gets the state as read. A
     * particle failure is caught separately, so the task still starts.
     */
    public void animateAndOpen(View host, String mediaKey) {
        try {
            boolean isChecked = DatabaseManager.INSTANCE.episodeDb.isFavorite(mediaKey);
            if (!isChecked) {
                try {
                    // Leonids ParticleSystem: up to 20 live particles, each living 800 ms. emit
                    // then releases 20 per second from the host view.
                    ParticleSystem ps = new ParticleSystem(getActivity(), 20, R.drawable.ic_star_particle, 800);
                    ps.setSpeedRange(0.1f, 0.5f);
                    ps.emit(host, 20);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            new SetEnabledTask(this, mediaKey, isChecked).executeWithRetry();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected String getStateKey() {
        // The scroll state key includes the current filter, so each filter keeps its own saved
        // position.
        return "episode" + AppSettings.getEpisodeListDisplayType().toString();
    }

    @Override
    protected void onItemClick(AdapterView parent, View view, int position, long id) {
        // The download-over-wifi setting acts as the selection-mode switch here: when it is set, a
        // tap toggles the row's check, redraws that row and refreshes the badge.
        if (AppSettings.getDownloadOverWifi()) {
            onItemTagClick(view);
            adapter.notifyItemChanged(position);
            updateCountBadge();
        } else {
            onItemSelected((String) view.getTag());
        }
    }

    /**
     * ALWAYS_START_PLAYING goes through openEpisode(String), which may also show the click-action
     * chooser. Any other mode shows the episode info dialog.
     */
    protected void onItemSelected(String mediaKey) {
        if (AppSettings.getEpisodeClickAction() == AutoStartMode.ALWAYS_START_PLAYING) {
            // Begin playback immediately
            hideEmptyView();
            openEpisode(mediaKey);
        } else {
            openEpisode(null, mediaKey, true);
        }
    }

    @Override
    protected void onTagSelected(String key) {
        try {
            // Redraws a single row by key. A missing adapter is skipped, and adapter errors are
            // printed.
            if (adapter != null)
                adapter.refreshItem(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returns false, so long clicks are not consumed here.
        return false;
    }

    protected void onTagChanged(String tagSelected) {
        restartLoading();
    }

    /**
     * Ignores progress for other podcasts or null keys. In the Unplayed filter, a rendered row
     * whose duration exceeds the threshold has its played state stored and the list reloaded;
     * otherwise just the row is redrawn. A row that is not rendered is stored and reloaded only in
     * the Played filter once past the threshold.
     */
    protected void handleProgress(String podcastKey, String mediaKey, int pos, int duration) {
        if (podcastKey == null || mediaKey == null || !podcastKey.equals(currentPodcast.getDisplayName()))
            return;
        if (EpisodeListAdapter.isRendered(mediaKey)) {
            if (AppSettings.getEpisodeListDisplayType() == EpisodeFilter.Unplayed) {
                if (duration > AppSettings.getMarkAsPlayedThreshold()) {
                    DatabaseManager.INSTANCE.episodeDb.updatePlayedState(mediaKey, pos, duration);
                    try {
                        Thread.sleep(500L);
                        restartLoading();
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                } else {
                    onTagSelected(mediaKey);
                }
            } else {
                onTagSelected(mediaKey);
            }
        } else if (AppSettings.getEpisodeListDisplayType() == EpisodeFilter.Played
                && duration > AppSettings.getMarkAsPlayedThreshold()) {
            DatabaseManager.INSTANCE.episodeDb.updatePlayedState(mediaKey, pos, duration);
            try {
                Thread.sleep(500L);
                restartLoading();
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }

    protected void setEpisodes(Collection list) {
        (EpisodeListAdapter.getCheckedEpisodes()).setItems(list);
    }

    protected void initAdapter(List episodes) {
        adapter = new EpisodeListAdapter(getActivity(), episodes);
    }

    /**
     * Played and Unplayed lists may gain or lose this episode, so they reload entirely. Other
     * filters only redraw the episode's row.
     */
    protected void handlePlayEvent(DownloadEvent event) {
        if (currentPodcast == null)
            return;
        if (event.getFeedId().equals(currentPodcast.getDisplayName())) {
            if ((AppSettings.getEpisodeListDisplayType() == EpisodeFilter.Unplayed || AppSettings.getEpisodeListDisplayType() == EpisodeFilter.Played)) {
                restartLoading();
            } else {
                onTagSelected(event.getEpisodeId());
            }
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean isVisible) {

        // The scroll state is cleared only when the page is hidden. The header update and reload
        // happen on both changes, using the load method stored in settings.
        if (!isVisible) clearScrollState();
        try {
            updateHeader();
            startLoading(AppSettings.getEpisodeListSort());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean onToolbarItemSelected(MenuItem item) {
        // Handled ids return true. Any other id falls through to onOptionsItemSelected of the base
        // class.
        switch (item.getItemId()) {
            case R.id.menu_search:
                searchOpen = true;
                if (!MenuItemCompat.isActionViewExpanded(item))
                    MenuItemCompat.expandActionView(item);
                break;
            case R.id.oldest_first_sort:
                SortOrder sortOrder;
                if (currentPodcast.getSortOrder() == SortOrder.NEWEST_FIRST)
                    sortOrder = SortOrder.OLDEST_FIRST;
                else
                    sortOrder = SortOrder.NEWEST_FIRST;
                // The new order is applied before setSortTitle, so the title reads from the
                // updated podcast and names the next toggle.
                applySortOrder(sortOrder);
                setSortTitle(item);
                break;
            case R.id.update_now:
                refreshFromWeb();
                break;
            case R.id.sync_all:
                syncAllFeeds();
                break;
            case R.id.play_list:
                reloadItems();
                break;
            case R.id.remove_all:
                promptRemoveAll();
                break;
            case R.id.podcast_share_info_menu:
                sharePodcast();
                break;
            case R.id.podcast_info_menu:
                openPodcastIfSubscribed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The collection must be a List; otherwise the cast throws and the exception is printed. A
     * missing adapter is skipped.
     */
    protected void updateAdapterData(Collection list) {
        try {
            if (adapter != null)
                adapter.setItems((List) list);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on every call, so the caller must attach it to the recycler view, as
     * bindViews does right after.
     */
    protected void setupAdapterListeners(List episodes) {
        initAdapter(episodes);
        adapter.setItemClickListener(new SwipeOpenListener(this));
        adapter.setItemLongClickListener(new SwipeLongClickListener(this));
        adapter.setSwipeActionListener(new EpisodeRowSwipeListener(this));
    }

    /**
     * Empty hook, called from onActivityCreated between setToolbar and setupListeners.
     */
    protected void setupExtras() {
    }

    @Override
    protected void onViewClicked(View view) {
        // The tag holds the episode key. Each button id leads to one action, and any exception is
        // printed.
        int resId = view.getId();
        try {
            String episodeKey = (String) view.getTag();
            // button_download goes to onDownloadTap and button_play goes to onDeleteTap.
            if (resId == R.id.button_download) {
                onDownloadTap(episodeKey);
                return;
            }
            if (resId == R.id.button_play) {
                onDeleteTap(episodeKey);
                return;
            }
            // button_delete starts the refresh spinner and toggles the favourite through
            // animateAndOpen; button_more shows the info dialog.
            if (resId == R.id.button_delete) {
                hideEmptyView();
                animateAndOpen(view, episodeKey);

            } else if (resId == R.id.button_more)
                openEpisode(null, episodeKey, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When asking is enabled, the choice dialog decides. Otherwise the stored scope picks the
     * deleteFn flag. Any other scope value does nothing.
     */
    protected void handleDeleteRequest(Collection keys) {
        if (AppSettings.getAskEpisodeListDelete()) {
            showDeleteChoiceDialog(keys);
        } else if (AppSettings.getEpisodeListDeleteOption() == DeleteScope.DELETE_ALL) {
            deleteEpisodes(keys, true);
        } else if (AppSettings.getEpisodeListDeleteOption() == DeleteScope.DELETE_FEED_ONLY) {
            deleteEpisodes(keys, false);
        }
    }

    @Override
    protected void showEmptyView(boolean forced) {
        // Stops the spinner that hideEmptyView may have started.
        super.showEmptyView(forced);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded() {
        clearScrollState();
    }

    protected void reloadWithFlag(boolean flag) {
        // Sends the checked episodes to removeItems, which passes the flag on as the prompt
        // argument of MarkEpisodesPlayedTask.
        removeItems(flag, getEpisodeList());
    }

    /**
     * CheckUsageTask gets both the key and a one-element list holding it.
     */
    protected void playEpisode(String key) {
        if (key == null)
            return;
        hideEmptyView();
        Collection keys = new ArrayList();
        keys.add(key);
        new CheckUsageTask(this, key, keys).executeWithRetry();
    }

    public void onDownloadTap(String episodeKey) {
        try {
            // A null key is skipped, and no message is shown for it.
            if (episodeKey != null) {
                downloadEpisode(episodeKey);
                showConfirmMessage(getString(R.string.episode_downloading_));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean collapseToolbar() {
        // Back handling: the search item is collapsed first, then the filter item, one per call.
        // Returning true means the press was consumed; otherwise the base class decides.
        if (this.searchMenuItem != null && MenuItemCompat.isActionViewExpanded(this.searchMenuItem)) {
            MenuItemCompat.collapseActionView(this.searchMenuItem);
            return true;
        }

        if (this.filterMenuItem != null && MenuItemCompat.isActionViewExpanded(this.filterMenuItem)) {
            MenuItemCompat.collapseActionView(this.filterMenuItem);
            return true;
        }
        return super.collapseToolbar();
    }

    public void onDeleteTap(String episodeKey) {
        // BuildInfoTask runs in the background for the key.
        new BuildInfoTask(this, episodeKey).executeWithRetry();
    }

    @Override
    public void onHostVisible() {
        // The tutorial is keyed by the navigation target's name and shown with
        // podcastlist_tutorial.
        showTutorialDialog(getNavigationTarget().toString(), 1, R.layout.podcastlist_tutorial);
    }

    @Override
    public void openEpisode(String key) {
        // The base class opens the episode first. The click-action chooser follows only while no
        // click action has been set.
        super.openEpisode(key);

        if (!AppSettings.getEpisodeClickActionSet()) {
            showSortDialog();
        }
    }

    @Override
    protected void showEpisodeDialog(String mediaKey) {
        // An unknown key does nothing. The podcast is looked up from the episode's podcast id.
        MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mediaKey);
        if (episode == null)
            return;
        Podcast podcast = DatabaseManager.INSTANCE.podDb.findByUuid(episode.getPodcastId());
        EpisodeInfoDialog dialog = new EpisodeInfoDialog();
        dialog.setEpisode(episode);
        dialog.setPodcast(podcast);
        // dialog.getTag() is still null before the first show, so the dialog is added without a
        // tag.
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onViewCreated has already run by now, so setupListeners and setupRefresh can use the
        // views bound in bindViews.
        super.onActivityCreated(savedInstanceState);
        this.toolbar = getActionToolbar();
        setupToolbar();
        setToolbar(getActionToolbar());
        setupExtras();
        setupListeners();
        setupRefresh();
    }

    @Override
    public ViewType getNavigationTarget() {
        return ViewType.VIEW_PODCAST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the recycler view is looked up here; bindViews finds everything else.
        View view = inflater.inflate(R.layout.episode_fragment, container, false);
        this.recyclerView = (FamiliarRecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the item animator and the view and adapter references, so the destroyed view
        // hierarchy is not kept alive by the fragment.
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView = null;
        }

        this.adapter = null;
        super.onDestroyView();
    }

    public void onFabClick(View view) {
        // Does the same as the update_now menu item.
        refreshFromWeb();
    }

    /////////////////////////////////////////////
    /// Event handlers for event bus. ///////////
    /////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeListEvent event) {
        // Sets the key's position override to 1000, the top of the per-mille scale used by the
        // DownloadItemEvent handler, and redraws the row only if it is rendered.
        if (event == null)
            return;
        EpisodeListAdapter.putPositionOverride(event.getEpisodeKey(), 1000);
        if (EpisodeListAdapter.isRendered(event.getEpisodeKey())) {
            onTagSelected(event.getEpisodeKey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadItemEvent event) {
        if (event == null)
            return;
        DownloadInfo info = event.getItem();
        if (info == null)
            return;
        // Scales getTotalBytes against getDownloadId to per-mille, with 0 used when the divisor is
        // 0 to avoid dividing by zero. For example, 300 and 1200 give 250. The result is keyed by
        // the download URL.
        long total = info.getTotalBytes();
        long max = info.getDownloadId();
        int pos = (max != 0L) ? (int) (total * 1000L / max) : 0;
        EpisodeListAdapter.putPositionOverride(info.getUrl(), pos);
        if (EpisodeListAdapter.isRendered(info.getUrl()))
            onTagSelected(info.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValuesHolder holder) {
        if (holder == null)
            return;
        // A null or empty key array is ignored. Each key's position override is reset to 0, as
        // enqueueEpisodes does.
        String[] mediaKeys = holder.getValues();
        if (mediaKeys == null || mediaKeys.length == 0)
            return;
        for (String key : mediaKeys) {
            EpisodeListAdapter.putPositionOverride(key, 0);
            if (EpisodeListAdapter.isRendered(key))
                onTagSelected(key);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeChangedEvent event) {
        if (event == null)
            return;
        // Changes whose source matches this fragment's own navigation target name are skipped, so
        // its own edits do not trigger a reload.
        if (event.getSource().equals(getNavigationTarget().toString()))
            return;
        restartLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (event == null)
            return;
        String mediaKey = event.getEpisodeId();
        // Sets the progress override to 100 once the download is finished, and 0 otherwise, before
        // the reload-or-redraw decision in handlePlayEvent.
        EpisodeListAdapter.putProgressOverride(mediaKey, event.isFinished() ? 100 : 0);
        handlePlayEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeRemovedEvent event) {
        if (event == null)
            return;
        handleRemovedEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EntityHolder holder) {
        if (holder == null)
            return;
        Podcast ep = holder.getItem();
        if (ep == null || !ep.getDisplayName().equals(currentPodcast.getDisplayName()))
            return;
        currentPodcast = ep;
        refreshFromWeb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PodcastSettings settings) {
        if (settings == null)
            return;
        // Only settings for the current podcast, matched by display name, count. Each flag
        // triggers its own step independently: artwork reload, header update, and list reload.
        Podcast ep = settings.getPodcast();
        if (ep == null || !ep.getDisplayName().equals(currentPodcast.getDisplayName()))
            return;
        currentPodcast = ep;
        if (settings.isDownloadNew()) {
            try {
                loadArtwork(currentPodcast.getTitleOrSubtitle());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (settings.isDeleteOld())
            updateHeader();
        if (settings.isAutoPlay())
            restartLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItemInfo info) {
        if (info == null)
            return;
        // Passes getMediaId as the podcast key, getTitle as the episode key, getIndex as the
        // position and getKind as the duration.
        EpisodeListAdapter.putProgressOverride(info.getTitle(), info.getKind());
        handleProgress(info.getMediaId(), info.getTitle(), info.getIndex(), info.getKind());
    }

    ///////////////////////////////////////////////////
    //// Lifecycle callbacks.
    ///////////////////////////////////////////////////

    @Override
    public void onPause() {
        // Starts RemoveRunnable on a new thread and marks the host activity busy.
        super.onPause();
        startBackgroundTask();
        getPodcastActivity().setBusy(true);
    }

    @Override
    public void onResume() {
        // Settings are reloaded on resume, then the busy mark is cleared and pull-to-refresh is
        // enabled again.
        super.onResume();
        AppSettings.loadSettings(this.getContext());
        getPodcastActivity().setBusy(false);
        refreshEnabled = true;
        setRefreshEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs after the base class has handled the view.
        this.bindViews(view, savedInstanceState);
    }

    @Override
    public void onPrepareExit() {
        // Collapses any expanded search or filter action view.
        collapseSearchView();
        collapseFilterView();
    }

    protected void startBackgroundTask() {
        // Each call starts a fresh thread running RemoveRunnable.
        Thread thd = new Thread(new RemoveRunnable(this));
        thd.start();
    }

    protected void setRefreshEnabled(boolean refreshEnabled) {
        // Stores the flag and applies it to the swipe layout when that layout exists.
        this.refreshEnabled = refreshEnabled;
        if (this.swipeRefreshLayout != null)
            this.swipeRefreshLayout.setEnabled(this.refreshEnabled);
    }

    @Override
    public void loadData() {
        // Only records VIEW_PODCAST as the current view type. Loading is started from
        // onPageVisibilityChanged and the event handlers.
        AppSettings.setViewType(ViewType.VIEW_PODCAST, getContext());
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * artworkImage and retryButton are used without null checks, so the layout must contain both.
     */
    protected void setupListeners() {
        this.artworkImage.setOnClickListener(new ArtworkClickListener(this));

        // With no tabs, the fallback filter list is used; it relies on listView found in the
        // layout without an app bar.
        if (!this.hasTabs) {
            setupFallbackList();
        } else {
            setupTabs();
        }
        this.retryButton.setOnClickListener(new FourthClickListener(this));
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        // Starts the refresh spinner only when it is not already running, pairing with
        // showEmptyView, which stops it.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
    }

    private void setupFallbackList() {
        String[] displayTypes;
        // isPodcastOrIpp() selects the shorter filter list, mirroring the missing fifth tab in
        // setupTabs.
        if (currentPodcast != null && currentPodcast.isPodcastOrIpp())
            displayTypes = getResources().getStringArray(R.array.episode_filters_short);
        else
            displayTypes = getResources().getStringArray(R.array.episode_filters);
        // List positions are filter codes, which DisplayTypeClickListener presumably maps back
        // through the click position.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.episode_filter_list_item, R.id.text_item, displayTypes);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new DisplayTypeClickListener(this));
        try {
            // Checks the row matching the stored filter code. Any exception, such as a code
            // outside the list, is printed.
            listView.setItemChecked(AppSettings.getEpisodeListDisplayType().getCode(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
