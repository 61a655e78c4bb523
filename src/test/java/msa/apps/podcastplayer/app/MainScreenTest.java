/*
 * Checks the main screen's layout at start and how it navigates. The layout is the drawer list,
 * five bottom tabs, the subscriptions content and the hidden mini-player panel. Navigation covers
 * tabs and drawer rows that swap the fragment in content_fragment, rows and buttons that start
 * other activities, back presses, right-hand mode and intent actions. The setup and teardown
 * methods point the directory base URL at a closed local port for each test and clear it
 * afterwards. Private helpers find the tabs, drawer layout and fragments, click drawer rows and
 * read the next started intent.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.bravilin.app.AppStarter;
import com.bravilin.app.StartupActivity;
import java.time.Duration;
import msa.apps.podcastplayer.app.preference.AppPreferencesActivity;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.download.DownloadFilter;
import msa.apps.podcastplayer.sync.dropboxv2.DbxSyncActivity;
import msa.apps.podcastplayer.ui.BottomNavigation.BottomNavigationView;
import msa.apps.podcastplayer.ui.slidinguppanel.PanelState;
import msa.apps.podcastplayer.ui.slidinguppanel.SlidingUpPanelLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 and J2: the main screen as the app starts (drawer, bottom tabs, mini-player panel), and the
 * screens its drawer items, tabs and intent actions open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One second, used both for plain idling and for settling after drawer and tab changes.
     */
    private static final Duration IDLE = Duration.ofSeconds(1);

    /**
     * The property is set before AppStarter.start in each test, so the app already reads it when
     * it starts.
     */
    @Before
    public void keepTheDirectoryLocal() {
        // the top charts screen loads its chart: a closed local port answers instead
        System.setProperty("directory.base.url", "http://127.0.0.1:9");
    }

    @After
    public void restoreTheDirectory() {
        // Cleared so the local URL does not reach test classes that run afterwards in the same
        // JVM.
        System.clearProperty("directory.base.url");
    }

    @Test
    public void startsToTheMainScreenWithDrawerTabsAndHiddenMiniPlayer() {
        Activity activity = AppStarter.start();

        assertTrue(activity instanceof StartupActivity);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        ListView drawer = (ListView) activity.findViewById(R.id.podcast_listView_drawer);
        // The drawer list holds a header row followed by items; eachDrawerItemOpensItsScreen
        // clicks rows up to 11, so more than nine rows are required.
        assertTrue(drawer.getAdapter().getCount() > 9);
        // Tabs 0 to 3 each show a screen; as eachTabOpensItsScreen shows, tab 4 opens the drawer
        // instead.
        assertEquals(5, tabs(activity).getItemCount());
        assertEquals(0, tabs(activity).getSelectedPosition());
        assertTrue(content(activity) instanceof PodcastSubscriptionsFragment);
        // no episode chosen yet: the mini player's panel stays hidden
        assertTrue(fragment(activity, R.id.mini_player_fragment) instanceof MiniPlayerFragment);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        // on the first start the drawer shows itself
        assertTrue(drawerLayout(activity).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void startsOnTheTabLastChosen() {
        // Saves the playlist view as the last one chosen; commit() stores it synchronously before
        // the app starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("lastSavedViewType", ViewType.VIEW_PLAY_LIST.getId()).commit();

        Activity activity = AppStarter.start();

        assertTrue(content(activity) instanceof PlaylistFragment);
        // In left-hand order the playlist is tab 3.
        assertEquals(3, tabs(activity).getSelectedPosition());
    }

    @Test
    public void choosingATabSavesItForTheNextStart() {
        Activity activity = AppStarter.start();
        // Tab 2 is downloads; the choice must be saved right away, without any restart.
        tabs(activity).getChildAt(2).performClick();
        AppStarter.idle(IDLE);

        assertEquals(ViewType.VIEW_DOWNLOADS,
                AppSettings.getLastSavedViewType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void eachTabOpensItsScreen() {
        Activity activity = AppStarter.start();
        Class<?>[] screens = {PodcastSubscriptionsFragment.class, CategoryFragment.class,
                DownloadListFragment.class, PlaylistFragment.class};
        // Visiting 3, 2, 1 and then 0 makes each click a change: starting at 0, the tab selected
        // at start, would prove nothing, and ending on 0 shows the app can switch back to it.
        for (int tab : new int[] {3, 2, 1, 0}) {
            tabs(activity).getChildAt(tab).performClick();
            AppStarter.idle(IDLE);
            assertEquals("tab " + tab, screens[tab], content(activity).getClass());
            assertEquals(tab, tabs(activity).getSelectedPosition());
        }

        ((AbstractPodcastPlayerActivity) activity).closeDrawer();
        // The drawer is open on a first start, so it is closed first; otherwise opening it from
        // tab 4 could not be seen.
        AppStarter.settle(activity, IDLE);
        assertFalse(drawerLayout(activity).isDrawerOpen(Gravity.LEFT));
        // Tab 4 opens the drawer instead of a screen.
        tabs(activity).getChildAt(4).performClick();
        AppStarter.settle(activity, IDLE);
        assertTrue(drawerLayout(activity).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void rightHandedTabsRunFromTheRightAndTheDrawerOpensOnTheRight() {
        // In right-hand mode the tab order is mirrored, so left index i sits at 4 - i:
        // subscriptions 0 becomes 4, playlist 3 becomes 1, and the drawer tab 4 becomes 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("rightHandOperation", true).commit();
        Activity activity = AppStarter.start();
        // The drawer also sits on the right in this mode and is open on the first start.
        assertTrue(drawerLayout(activity).isDrawerOpen(Gravity.RIGHT));
        ((AbstractPodcastPlayerActivity) activity).closeDrawer();
        AppStarter.settle(activity, IDLE);

        assertEquals(4, tabs(activity).getSelectedPosition());
        tabs(activity).getChildAt(1).performClick();
        AppStarter.idle(IDLE);
        assertTrue(content(activity) instanceof PlaylistFragment);
        assertEquals(1, tabs(activity).getSelectedPosition());
        tabs(activity).getChildAt(0).performClick();
        AppStarter.settle(activity, IDLE);
        assertTrue(drawerLayout(activity).isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnlyWhenPressedTwice() {
        Activity activity = AppStarter.start();
        // The first back press only closes the drawer, which opened at start.
        activity.onBackPressed();
        AppStarter.settle(activity, IDLE);
        assertFalse(drawerLayout(activity).isDrawerOpen(Gravity.LEFT));

        // With the drawer closed, one back press shows the exit toast and keeps the activity; the
        // next press, a second later, finishes it.
        activity.onBackPressed();
        AppStarter.idle(IDLE);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_one_more_time_to_exit),
                ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        Activity activity = AppStarter.start();
        Class<?>[] screens = {PodcastSubscriptionsFragment.class, CategoryFragment.class,
                FavoriteEpisodesFragment.class, UnplayedEpisodeFragment.class,
                DownloadListFragment.class, PlaylistFragment.class, HistoryFragment.class};
        // the list's first row is its header, so item i sits at row i + 1
        for (int item = screens.length - 1; item >= 0; item--) {
            // Each click opens the drawer first, because choosing an item closes it; item i sits
            // at row i + 1 because of the header.
            clickDrawerRow(activity, item + 1);
            assertEquals("item " + item, screens[item], content(activity).getClass());
            assertFalse("item " + item, drawerLayout(activity).isDrawerOpen(Gravity.LEFT));
        }

        // "Now playing" with no episode chosen tells so (for 1.5 s)
        clickDrawerRow(activity, 8, Duration.ofMillis(500));
        // Looks through the whole decor view for a TextView with this text that is shown.
        assertTrue(shows(activity.getWindow().getDecorView(),
                activity.getString(R.string.episode_expired_retry_after_refresh)));

        // Rows 9 to 11 start activities rather than swapping fragments; nextStarted takes each
        // intent off the queue, so the rows are checked in order.
        Class<?>[] activities = {CarModeActivity.class, DbxSyncActivity.class,
                UserEpisodeFilterActivity.class};
        for (int i = 0; i < activities.length; i++) {
            clickDrawerRow(activity, 9 + i);
            assertEquals(activities[i].getName(), nextStarted(activity));
        }
        // The settings button sits outside the list, so it is clicked directly.
        activity.findViewById(R.id.imageButton_drawer_settings2).performClick();
        assertEquals(AppPreferencesActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void intentActionsOpenTheirViews() {
        // Each start uses an action intent sent to StartupActivity.
        Activity activity = AppStarter.start(actionIntent("msa.app.action.view_playlist"), IDLE);
        assertTrue(content(activity) instanceof PlaylistFragment);

        activity = AppStarter.start(actionIntent("msa.app.action.view_downloading"), IDLE);
        assertTrue(content(activity) instanceof DownloadListFragment);
        // The downloading action also sets the episode filter to Downloading and selects tab 2.
        assertEquals(DownloadFilter.Downloading, AppSettings.getEpisodeFilter());
        assertEquals(2, tabs(activity).getSelectedPosition());
    }

    @Test
    public void intentActionReachingTheRunningScreenOpensItsView() {
        // The controller keeps this activity running, so the later action reaches the same
        // instance through newIntent, not a new start.
        ActivityController<? extends Activity> controller = AppStarter.controller(
                AppStarter.launcherIntent(), IDLE);
        Activity activity = controller.get();

        controller.newIntent(actionIntent("msa.app.action.view_unplayed"));
        AppStarter.idle(IDLE);

        assertTrue(content(activity) instanceof UnplayedEpisodeFragment);
    }

    /**
     * An explicit intent for StartupActivity with CLEAR_TOP and SINGLE_TOP, so a running instance
     * at the top receives it rather than a new one being created.
     */
    private static Intent actionIntent(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        return intent.setAction(action).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static void clickDrawerRow(Activity activity, int row) {
        clickDrawerRow(activity, row, IDLE);
    }

    /**
     * Opens the drawer with openDrawer2 and checks that it is open, then clicks by position and
     * item id without a row view, and settles for the given time.
     */
    private static void clickDrawerRow(Activity activity, int row, Duration idle) {
        ListView list = (ListView) activity.findViewById(R.id.podcast_listView_drawer);
        ((AbstractPodcastPlayerActivity) activity).openDrawer2();
        AppStarter.settle(activity, IDLE);
        assertTrue(drawerLayout(activity).isDrawerOpen(Gravity.LEFT));
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // A shorter time lets the "Now playing" case check its message, shown for 1.5 s, after 500
        // ms while it is still visible.
        AppStarter.settle(activity, idle);
    }

    /**
     * Depth-first search of the view tree: a matching TextView gives its isShown() value, and a
     * hidden match does not stop the search of its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the next intent queued by this activity, fails if there is none, and returns its
     * target class name.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private static BottomNavigationView tabs(Activity activity) {
        return (BottomNavigationView) activity.findViewById(R.id.bottom_nav);
    }

    private static DrawerLayout drawerLayout(Activity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /**
     * The main screen's current page is whatever fragment fills the content_fragment container.
     */
    private static Fragment content(Activity activity) {
        return fragment(activity, R.id.content_fragment);
    }

    private static Fragment fragment(Activity activity, int id) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
    }
}
