/*
 * Builds and updates the navigation drawer: a ListView of menu entries with a header and a footer,
 * badge counts taken from the database and from the download and playlist managers, and one entry
 * for each user episode filter. onCreateView inflates the layout and detects the compact variant.
 * onActivityCreated then binds the controls, appends the saved filters to the entry list, attaches
 * the adapter and registers with EventBus. Clicks end by closing the drawer, except clicks on the
 * spinner. Filter events change the shared entry list in place, and onResume recomputes the badges
 * only when the database refresh time has moved.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.preference.AppPreferencesActivity;
import msa.apps.podcastplayer.model.CategoryType;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.ChangeType;
import msa.apps.podcastplayer.f.ItemEvent;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.sync.dropboxv2.DbxSyncActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onActivityCreated creates it, so refreshList checks it before redrawing.
     */
    private DrawMenuAdapter adapter;
    /**
     * Set in onCreateView and read in bindViews; only the compact layout has the status labels and
     * panels.
     */
    private boolean isCompactLayout = false;
    private ListView listView;
    /**
     * Database refresh time seen at the last badge update. The starting value of -1 makes the
     * first comparison differ from a real refresh time, so the first resume computes the counts.
     */
    private long lastUpdateTime = -1;
    /**
     * These status views are bound only in the compact layout and stay null otherwise, which is
     * why setStatusVisible checks each one.
     */
    private TextView statusLabel1;
    private TextView statusLabel2;
    private TextView statusLabel3;
    private TextView statusLabel4;
    private View statusPanel1;
    private View statusPanel2;
    private View statusPanel3;
    static boolean dataLoaded = true;
    /**
     * Title resources handed out in turn to user filter entries by position; see getTitleResId.
     */
    private static final int[] titleResIds = {2131690723, 2131689489, 2131690595, 2131690799, 2131689479};
    /**
     * Entries shown by the adapter, in display order. User filter entries are inserted before the
     * last element, which in this starting list is the CreateUsermFilter entry, so filters sit
     * between the fixed entries and the create command.
     */
    List menuItems = new ArrayList(Arrays.asList(new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Subscriptions, 2131296767, 2130838147, 2131690656, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.TopCharts, 2131296792, 2130838226, 2131689479, false), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Favorites, 2131296521, 2130838192, 2131690723, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Unplayed, 2131296800, 2130838217, 2131690595, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Downloads, 2131296477, 2130837689, 2131690799, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Playlists, 2131296652, 2130838143, 2131689479, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.History, 2131296546, 2130837796, 2131689489, true), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Playing, 2131296649, 2130837793, 2131690822, false), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.CarMode, 2131296406, 2130837614, 2131690723, false), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.Sync, 2131296772, 2130837633, 2131690799, false), new DrawMenuItem(this, DrawMenuItemType.Normal, DrawMenuItem2.CreateUsermFilter, 2131296430, 2130837588, 2131689479, false)));

    public void refreshList() {
        // Does nothing before onActivityCreated has created the adapter.
        if (this.adapter == null) {
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    private static int getTitleResId(int index) {
        // Wraps the position around the table: positions 0 to 4 take entries 0 to 4, and position
        // 7 takes entry 7 % 5 = 2, the third.
        return titleResIds[index % titleResIds.length];
    }

    /**
     * Both branches redraw the list. The badge counts are recomputed first only when the database
     * refresh time differs from lastUpdateTime. Any exception is printed and swallowed, so a
     * database failure does not break resuming.
     */
    public void refreshIfChanged() {
        try {
            if (this.lastUpdateTime != DatabaseManager.INSTANCE.getLastRefreshTime()) {
                refreshBadgeCounts();
                refreshList();
            } else {
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter title is stored in FilterRegistry first, then the user filter view is shown and
     * the drawer is closed.
     */
    private void applyEpisodeFilter(String title) {
        FilterRegistry.Instance.setTitle(title);
        getPlayerActivity().showFragment(ViewType.VIEW_USER_EPISODE_FILTER);
        getPlayerActivity().closeDrawer();
    }

    /**
     * Static entry points so that other classes in this package can call these private methods on
     * a given fragment.
     */
    static void callApplyEpisodeFilter(DrawMenuFragment fragment, String title) {
        fragment.applyEpisodeFilter(title);
    }

    static void callHandleMenuItem(DrawMenuFragment fragment, DrawMenuItem2 itemType) {
        fragment.handleMenuItem(itemType);
    }

    static void callSetStatusVisible(DrawMenuFragment fragment, boolean show) {
        fragment.setStatusVisible(show);
    }

    private void addUserFilterItem(EpisodeFilter filter, int position) {
        // Builds a Custom entry that carries the filter's name and uuid, with a title resource
        // chosen by position.
        DrawMenuItem drawMenuItem = new DrawMenuItem(this, DrawMenuItemType.Custom, DrawMenuItem2.UserFilter, filter.getName(), filter.getUuid(), 2130837698, getTitleResId(position), false);
        // Inserts at size - 1. With the 11 starting entries, the first filter goes to index 10 and
        // the create entry moves to index 11. The list is not redrawn here; callers redraw it, or
        // they run before the adapter exists.
        this.menuItems.add(this.menuItems.size() - 1, drawMenuItem);
    }

    final int dpToPx(int dp) {
        // TypedValue unit 1 is COMPLEX_UNIT_DIP, so dp is scaled by the display density and the
        // result is truncated. For example, 10 dp at density 1.5 gives 15 px, and 5 dp gives 7 px
        // (7.5 truncated).
        int px = (int) TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics());
        return px;
    }

    private View findChildView(int id) {
        View rootView = getView();
        // Returns null when the fragment has no view, instead of throwing.
        if (rootView == null) {
            return null;
        }
        View childView = rootView.findViewById(id);
        return childView;
    }

    private void setStatusVisible(boolean show) {
        // The values are the View constants VISIBLE (0), INVISIBLE (4) and GONE (8). Showing makes
        // the three labels and statusLabel4 visible and removes the three panels. Hiding keeps the
        // labels' space but makes them invisible, removes statusLabel4 and shows the panels.
        int textVisibility = show ? 0 : 4;
        int iconVisibility = show ? 0 : 8;
        int panelVisibility = show ? 8 : 0;
        if (this.statusLabel1 != null) {
            this.statusLabel1.setVisibility(textVisibility);
        }
        if (this.statusLabel2 != null) {
            this.statusLabel2.setVisibility(textVisibility);
        }
        if (this.statusLabel3 != null) {
            this.statusLabel3.setVisibility(textVisibility);
        }
        if (this.statusLabel4 != null) {
            this.statusLabel4.setVisibility(iconVisibility);
        }
        if (this.statusPanel1 != null) {
            this.statusPanel1.setVisibility(panelVisibility);
        }
        if (this.statusPanel2 != null) {
            this.statusPanel2.setVisibility(panelVisibility);
        }
        if (this.statusPanel3 != null) {
            this.statusPanel3.setVisibility(panelVisibility);
        }
    }

    private AbstractPodcastPlayerActivity getPlayerActivity() {
        // Unchecked cast: it returns null when the fragment is detached and throws
        // ClassCastException if the host is another activity type.
        return (AbstractPodcastPlayerActivity) getActivity();
    }

    /**
     * Reports the activity's ad-free flag. Any failure, including a null activity, is printed and
     * treated as false.
     */
    private boolean isPlayerReady() {
        try {
            boolean ready = getPlayerActivity().isAdFree();
            return ready;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the registry, then adds each filter with a running index, so title resources cycle in
     * registry order. It runs before the adapter is created, so the first draw already includes
     * the filters.
     */
    private void loadUserFilters() {
        FilterRegistry.Instance.load();
        int i = 0;
        for (EpisodeFilter filter : (Collection<EpisodeFilter>) FilterRegistry.Instance.getFilters()) {
            addUserFilterItem(filter, i);
            i++;
        }
    }

    private void bindViews() {
        // Relies on getView(), which is why it runs from onActivityCreated, after onCreateView.
        View root = getView();
        // Listener and status view binding have their own try block, so a missing view here does
        // not skip the footer and spinner setup below.
        try {
            root.findViewById(R.id.imageButton_drawer_settings2).setOnClickListener(this);
            root.findViewById(R.id.imageButton_drawer_tips2).setOnClickListener(this);
            View playButton = root.findViewById(R.id.imageButton_player_drawer);
            if (playButton != null) {
                playButton.setOnClickListener(this);
            }
            if (this.isCompactLayout) {
                this.statusLabel4 = (TextView) root.findViewById(R.id.textView_player_drawer_sleep_timer);
                this.statusLabel3 = (TextView) root.findViewById(R.id.textView_podcast_drawer_episodes);
                this.statusLabel2 = (TextView) root.findViewById(R.id.textView_player_drawer_play_list);
                this.statusLabel1 = (TextView) root.findViewById(R.id.textView_podcast_drawer_downloads);
                this.statusPanel1 = root.findViewById(R.id.frameLayout_player_drawer_sleep_timer);
                this.statusPanel2 = root.findViewById(R.id.frameLayout_player_drawer_play_list);
                this.statusPanel3 = root.findViewById(R.id.frameLayout_podcast_drawer_episodes);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        try {
            // The ad-free flag decides whether the footer purchase button is removed.
            boolean ready = isPlayerReady();
            updateFooterVisibility(ready);
            setupSortSpinner(root);
        } catch (Exception exp2) {
            exp2.printStackTrace();
        }
        // In the compact layout, a click on the scroll view goes to a DrawerToggleClickListener
        // that is given the placeholder label.
        if (this.isCompactLayout) {
            View scrollView = root.findViewById(R.id.scrollView);
            TextView statusLabel = (TextView) root.findViewById(R.id.textViewTopListPlaceholderValue);
            if (scrollView != null) {
                scrollView.setOnClickListener(new DrawerToggleClickListener(this, statusLabel));
            }
        }
    }

    private void refreshBadgeCounts() {
        // Runs at most once per database refresh time. It returns when lastUpdateTime already
        // matches, and otherwise stores the new time before reading any count.
        long updateTime = this.lastUpdateTime;
        long expires = DatabaseManager.getLastRefreshTime();
        if (updateTime == expires) {
            return;
        }
        this.lastUpdateTime = DatabaseManager.getLastRefreshTime();
        // The download count and the playlist index are passed to PlayerColorSettings unchanged.
        PlayerColorSettings.setBackgroundColor(DownloadListManager.INSTANCE.getDownloadCount());
        int value2 = PlaylistManager.INSTANCE.getPlaylistIndex();
        PlayerColorSettings.setIconColor(value2);
        try {
            // A cached count of -1 means no value is cached: the count is refreshed and read
            // again, and a second -1 becomes 0. The episode favorite and unplayed counts below
            // follow the same pattern.
            value2 = DatabaseManager.INSTANCE.podDb.getCachedFavoriteCount();
            if (value2 == -1) {
                DatabaseManager.INSTANCE.podDb.refreshFavoriteCount();
                value2 = DatabaseManager.INSTANCE.podDb.getCachedFavoriteCount();
                if (value2 == -1) {
                    value2 = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerColorSettings.setPrimaryColor(value2);
        // Starts at 0, so an exception while reading leaves the value at 0.
        int value3 = 0;
        try {
            value3 = DatabaseManager.INSTANCE.episodeDb.getFavoriteCount();
            if (value3 == -1) {
                DatabaseManager.INSTANCE.episodeDb.refreshCounts();
                value3 = DatabaseManager.INSTANCE.episodeDb.getFavoriteCount();
                if (value3 == -1) {
                    value3 = 0;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        PlayerColorSettings.setAccentColor(value3);
        int value4 = 0;
        try {
            value4 = DatabaseManager.INSTANCE.episodeDb.getUnplayedCount();
            if (value4 == -1) {
                DatabaseManager.INSTANCE.episodeDb.refreshCounts();
                value4 = DatabaseManager.INSTANCE.episodeDb.getUnplayedCount();
                if (value4 == -1) {
                    value4 = 0;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        PlayerColorSettings.setTextColor(value4);
        // The history count has no cache check; a failing query gives 0.
        try {
            value2 = DatabaseManager.INSTANCE.playHistoryDb.queryCount();
        } catch (Exception e4) {
            e4.printStackTrace();
            value2 = 0;
        }
        PlayerColorSettings.setDividerColor(value2);
    }

    /**
     * Maps each fixed entry to a category, a view or a new activity. Types without a case,
     * including UserFilter, navigate nowhere, but the drawer is still closed after every type.
     */
    private void handleMenuItem(DrawMenuItem2 itemType) {
        switch (itemType) {
            case Subscriptions:
                getPlayerActivity().setShowCategory(CategoryType.CATEGORY_SUBSCRPITION);
                break;
            case TopCharts:
                getPlayerActivity().setShowCategory(CategoryType.CATEGORY_GNERE);
                break;
            case Favorites:
                getPlayerActivity().showFragment(ViewType.View_FAVORITE_EPISODE);
                break;
            case Unplayed:
                getPlayerActivity().showFragment(ViewType.View_UNPLAYED_EPISODE);
                break;
            case Downloads:
                getPlayerActivity().showFragment(ViewType.VIEW_DOWNLOADS);
                break;
            case Playlists:
                getPlayerActivity().showFragment(ViewType.VIEW_PLAY_LIST);
                break;
            case History:
                getPlayerActivity().showFragment(ViewType.View_HISTORY);
                break;
            case CreateUsermFilter:
                Intent intent = new Intent(getActivity(), UserEpisodeFilterActivity.class);
                // Launches the filter editor with editFilter set to false.
                intent.putExtra("editFilter", false);
                startActivity(intent);
                break;
            case Playing:
                getPlayerActivity().showMiniPlayerView();
                break;
            case Sync:
                startActivity(new Intent(getActivity(), (Class<?>) DbxSyncActivity.class));
                break;
            case CarMode:
                Intent intent2 = new Intent(getActivity(), (Class<?>) CarModeActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
        getPlayerActivity().closeDrawer();
    }

    /**
     * The flag comes from isPlayerReady, which is the activity's ad-free state. When it is true,
     * the footer button is removed; otherwise its clicks go to onClick, which calls
     * purchaseAdFree. If the view is missing or the lookup fails, nothing is done.
     */
    public void updateFooterVisibility(boolean playerHasFile) {
        View footer;
        try {
            footer = findChildView(R.id.imageButton_player_drawer);
        } catch (Exception e) {
            e.printStackTrace();
            footer = null;
        }
        if (footer == null) {
            return;
        }
        if (playerHasFile) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setOnClickListener(this);
        }
    }

    /**
     * Fills the spinner from the name array and selects the entry whose code equals
     * AppSettings.getCountryCode(). Spinner positions are matched to the code array by index.
     */
    public void setupSortSpinner(View view) {
        String[] countryNameList = getResources().getStringArray(2131361792);
        String[] countryCodeList = getResources().getStringArray(2131361807);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        if (spinner == null) {
            return;
        }
        DrawerMenuAdapter countryAdapter = new DrawerMenuAdapter(this, getActivity(), 2130903212, countryNameList, countryNameList);
        spinner.setAdapter(countryAdapter);
        String countryCode = AppSettings.getCountryCode();
        // Linear search for the saved code. If nothing matches, i is reset to 0 and the first
        // entry is selected. For codes {x, y, z} and a saved y, i stops at 1.
        int i = 0;
        while (true) {
            if (i >= countryCodeList.length) {
                i = 0;
                break;
            }
            String cc = countryCodeList[i];
            if (!cc.equals(countryCode)) {
                i++;
            } else {
                break;
            }
        }
        spinner.setSelection(i);
        // The listener receives the code array, which is indexed like the spinner positions.
        spinner.setOnItemSelectedListener(new CountryItemSelectListener(this, countryCodeList));
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. Views are bound and saved filters appended before the adapter is
        // built. EventBus registration comes last, so filter events arrive only once the list and
        // adapter exist; onDestroy undoes it.
        super.onActivityCreated(savedInstanceState);
        dataLoaded = true;
        bindViews();
        loadUserFilters();
        this.adapter = new DrawMenuAdapter(this, getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new DrawerItemClickListener(this));
        EventBus.getDefault().register(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Every click except one on the spinner closes the drawer, including clicks on ids that
        // have no action of their own.
        int id = view.getId();
        boolean closeDrawer = true;
        if (id == R.id.spinner) {
            closeDrawer = false;
        } else if (id == R.id.imageButton_drawer_settings2) {
            startActivity(new Intent(getActivity(), (Class<?>) AppPreferencesActivity.class));
        } else if (id == R.id.imageButton_drawer_tips2) {
            Intent intent = new Intent(getActivity(), (Class<?>) TipBrowserActivity.class);
            startActivity(intent);
        } else if (id == R.id.imageButton_player_drawer) {
            getPlayerActivity().purchaseAdFree();
        }
        if (closeDrawer) {
            getPlayerActivity().closeDrawer();
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the drawer and sets a background color for light themes and for the Dark theme;
        // other themes keep the layout's own background.
        View view = inflater.inflate(2130903161, container, false);
        ThemeColor theme = AppSettings.getUiTheme();
        if (theme.isLight()) {
            view.setBackgroundColor(getResources().getColor(2131690808));
        } else if (theme == ThemeColor.Dark) {
            view.setBackgroundColor(getResources().getColor(2131690712));
        }
        this.listView = (ListView) view.findViewById(R.id.podcast_listView_drawer);
        // Header and footer are added here, before onActivityCreated sets the adapter on the list.
        View header = inflater.inflate(2130903159, this.listView, false);
        this.listView.addHeaderView(header);
        View footer = inflater.inflate(2130903158, this.listView, false);
        this.listView.addFooterView(footer);
        // The compact variant is recognised by the absence of linearLayout_downlaods; bindViews
        // reads this flag.
        this.isCompactLayout = view.findViewById(R.id.linearLayout_downlaods) == null;
        return view;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemEvent itemEvent) {
        // Keeps the user filter entries in step with filter changes. Events without an item are
        // ignored. A created filter is inserted using the registry count as its title position, a
        // deleted one is removed, and an updated one gets its new name. The list is redrawn after
        // each event that has an item, even if no entry matched.
        if (itemEvent == null) {
            return;
        }
        EpisodeFilter userFilter = itemEvent.getItem();
        if (userFilter == null) {
            return;
        }
        ChangeType eventType = itemEvent.getEvent();
        if (eventType == ChangeType.Created) {
            addUserFilterItem(userFilter, FilterRegistry.Instance.getCount());
        } else if (eventType == ChangeType.Deleted) {
            try {
                Iterator<DrawMenuItem> iter = this.menuItems.iterator();
                while (true) {
                    if (iter.hasNext()) {
                        DrawMenuItem item2 = iter.next();
                        if (item2.h != null && item2.h.equals(itemEvent.getItem().getUuid())) {
                            // Removing through the list while iterating works only because the
                            // loop breaks right after; calling next() on this iterator afterwards
                            // would throw ConcurrentModificationException.
                            this.menuItems.remove(item2);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventType == ChangeType.Updated) {
            try {
                Iterator<DrawMenuItem> iter2 = this.menuItems.iterator();
                while (iter2.hasNext()) {
                    DrawMenuItem item = iter2.next();
                    if (item.h != null && item.h.equals(itemEvent.getItem().getUuid())) {
                        // Only the first entry whose h matches the filter's uuid is renamed.
                        item.g = userFilter.getName();
                        break;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        refreshList();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        // Runs on every resume: badges are recomputed if the database has refreshed since the last
        // check, and the list is redrawn either way.
        refreshIfChanged();
    }
}
