/*
 * Exercises the subscriptions list and podcast tags. Each test seeds podcasts straight into the
 * database with subscribe, starts the app, and waits until the fragment's adapter shows an exact,
 * ordered list of titles. It then drives the sort menu, the view toggle, search, selection and
 * unsubscribe, a drag in the manual-order screen, and the tag and playlist organizer. Screens that
 * return a result are handed back through returnResult. Organizer actions are awaited with
 * applied, which requires both the cleared selection and the expected database change.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import com.bravilin.app.AppStarter;
import com.daimajia.swipe.SwipeLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import msa.apps.podcastplayer.adapter.GridEpisodeAdapter;
import msa.apps.podcastplayer.adapter.TagCursorAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.directory.LocalDirectory;

/** J6 the subscriptions list (sort, grid/list, search, delete, manual order) and J31 podcast tags, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobsTest {

    @Before
    public void setUp() {
        // Each test starts from an empty database.
        ListsData.freshDatabase();
        // what a new process starts with: no tag chosen, tag names read from the database
        PodcastSubscriptionsFragment.spinnerSelections.clear();
        AppSettings.setPlaylists(null);
    }

    /**
     * The uuid becomes both the display name and the tail of the podcast URL. Tests later find
     * rows by uuid, for example "b" for Bravo.
     */
    private static void subscribe(String uuid, String title, String feed) {
        Podcast podcast = new Podcast("Author", title, "http://127.0.0.1/" + uuid, feed, null, null);
        podcast.setDisplayName(uuid);
        // The search test expects the changed flag to be true only for the podcast subscribed
        // here, among the directory results.
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
    }

    /**
     * Insertion order is Bravo, alpha, Charlie, which is what the manual sort shows. The default
     * list reads alpha, Bravo, Charlie: the title sort ignores case, so lowercase "alpha" comes
     * before "Bravo" instead of after "Charlie".
     */
    private static void subscribeThree() {
        subscribe("b", "Bravo", "http://127.0.0.1/b.xml");
        subscribe("a", "alpha", "http://127.0.0.1/a.xml");
        subscribe("c", "Charlie", "http://127.0.0.1/c.xml");
    }

    private static PodcastSubscriptionsFragment list(Activity main) {
        PodcastSubscriptionsFragment fragment = ListsData.fragment(main, PodcastSubscriptionsFragment.class);
        assertNotNull(fragment);
        return fragment;
    }

    private static List<String> shown(PodcastSubscriptionsFragment fragment) {
        List<String> titles = new ArrayList<>();
        // A null adapter, meaning nothing loaded yet, gives an empty list.
        for (int i = 0; fragment.adapter != null && i < fragment.adapter.getItemCount(); i++) {
            titles.add(((Podcast) fragment.adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static void waitShown(PodcastSubscriptionsFragment fragment, String... titles) {
        // Passes only on an exact match of titles and order, so a list with extra or reordered
        // rows keeps waiting.
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList(titles)), () -> shown(fragment));
    }

    @Test
    public void sortByTitleAndOrderChangesTheListShown() {
        // Committed before the app starts, so the first list read uses manual order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("subscription_sort_option", SortType.BY_MANUAL.getCode()).commit();
        subscribeThree();
        PodcastSubscriptionsFragment fragment = list(AppStarter.start());
        waitShown(fragment, "Bravo", "alpha", "Charlie");

        ListsData.tapMenu(fragment.menu, R.id.action_sort_title);
        waitShown(fragment, "alpha", "Bravo", "Charlie");
        // Toggling the order reverses the title sort: Charlie, Bravo, alpha.
        ListsData.tapMenu(fragment.menu, R.id.action_history_sort_order);
        waitShown(fragment, "Charlie", "Bravo", "alpha");
    }

    @Test
    public void gridAndListViewsSwitch() {
        subscribeThree();
        // The controller is kept because the toggle may rebuild the fragment, so each check
        // fetches the fragment again from main.get().
        ActivityController<? extends Activity> main = AppStarter.controller(AppStarter.launcherIntent(), Duration.ofSeconds(2));
        ListsData.tapMenu(list(main.get()).menu, R.id.action_toggle_view);
        AppStarter.idle(Duration.ofSeconds(1));
        PodcastSubscriptionsFragment grid = list(main.get());
        waitShown(grid, "alpha", "Bravo", "Charlie");
        assertTrue(grid.adapter instanceof GridEpisodeAdapter);
        RecyclerView view = (RecyclerView) grid.getView().findViewById(R.id.recyclerView);
        assertTrue(view.getLayoutManager() instanceof GridLayoutManager);

        ListsData.tapMenu(grid.menu, R.id.action_toggle_view);
        AppStarter.idle(Duration.ofSeconds(1));
        PodcastSubscriptionsFragment rows = list(main.get());
        waitShown(rows, "alpha", "Bravo", "Charlie");
        assertFalse(rows.adapter instanceof GridEpisodeAdapter);
    }

    @Test
    public void searchShowsDirectoryResultsMarkingSubscribedOnes() throws Exception {
        // try-with-resources closes the local directory even when an assertion fails.
        try (LocalDirectory directory = new LocalDirectory().open()) {
            subscribe("1001", "Code & Coffee", directory.baseUrl() + "/feeds/1001.rss");
            PodcastSubscriptionsFragment fragment = list(AppStarter.start());
            waitShown(fragment, "Code & Coffee");

            MenuItemCompat.expandActionView(fragment.searchMenuItem);
            ((SearchView) MenuItemCompat.getActionView(fragment.searchMenuItem)).setQuery("code", true);
            ListsData.waitFor(() -> shown(fragment).contains("Code Review Weekly"), () -> shown(fragment));
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                Podcast found = (Podcast) fragment.adapter.getItem(i);
                // The title is the failure message. Only the podcast already subscribed is marked
                // changed.
                assertEquals(found.getTitle(), found.getTitle().equals("Code & Coffee"), found.isChanged());
            }

            // Collapsing the search goes back to the subscriptions alone.
            MenuItemCompat.collapseActionView(fragment.searchMenuItem);
            waitShown(fragment, "Code & Coffee");

            // nothing found: the app says so
            MenuItemCompat.expandActionView(fragment.searchMenuItem);
            ((SearchView) MenuItemCompat.getActionView(fragment.searchMenuItem)).setQuery("zzz", true);
            // A query with no results shows a dialog whose message contains the query.
            ListsData.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("zzz"));
        }
    }

    @Test
    public void selectedPodcastIsUnsubscribedAndLeavesTheList() {
        subscribeThree();
        Activity main = AppStarter.start();
        PodcastSubscriptionsFragment fragment = list(main);
        waitShown(fragment, "alpha", "Bravo", "Charlie");

        // a long press starts selection, a tap selects, the action mode's Unsubscribe asks first
        row(fragment, 1).getSurfaceView().performLongClick();
        // Gives the selection mode time to start before the next tap. Row 1 is Bravo in alpha,
        // Bravo, Charlie order.
        AppStarter.idle(Duration.ofMillis(500));
        row(fragment, 1).getSurfaceView().performClick();
        AppStarter.idle(Duration.ofMillis(500));
        ListsData.tapMenu(fragment.actionMode.getMenu(), R.id.action_remove);
        // Confirms the prompt that Unsubscribe shows.
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitShown(fragment, "alpha", "Charlie");
        // The row stays in the database, only with its subscription flag cleared.
        assertFalse(DatabaseManager.INSTANCE.podDb.findByUuid("b").isSubscribed());
        assertTrue(DatabaseManager.INSTANCE.podDb.findByUuid("a").isSubscribed());

        // the delete without a prompt unsubscribes too
        fragment.deletePodcasts(true, new ArrayList<>(Arrays.asList(DatabaseManager.INSTANCE.podDb.findByUuid("c"))));
        waitShown(fragment, "alpha");
        assertFalse(DatabaseManager.INSTANCE.podDb.findByUuid("c").isSubscribed());
    }

    private static SwipeLayout row(PodcastSubscriptionsFragment fragment, int position) {
        // The view is laid out first because findViewHolderForAdapterPosition only finds rows that
        // have holders.
        RecyclerView view = layout((RecyclerView) fragment.getView().findViewById(R.id.recyclerView));
        return (SwipeLayout) view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView layout(RecyclerView view) {
        // Measures exactly 1080×1920 so all three rows fit and are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void manualOrderDraggedIsKeptAndShown() {
        subscribeThree();
        Activity main = AppStarter.start();
        PodcastSubscriptionsFragment fragment = list(main);
        waitShown(fragment, "alpha", "Bravo", "Charlie");

        ListsData.tapMenu(fragment.menu, R.id.action_sort_manual);
        // The manual-sort menu item opens the sort screen for a result.
        SortSubscriptionActivity sort = (SortSubscriptionActivity) AppStarter.startNext(main, Duration.ofSeconds(1));
        ListsData.waitFor(() -> sort.adapter.getItemCount() == 3);
        // drag Bravo (first, by insertion) by its grip below Charlie
        RecyclerView rows = layout((RecyclerView) sort.findViewById(R.id.recycler_view));
        View grip = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dragGrip);
        // The bottom of the third child is where the drag ends, below Charlie.
        int bottom = rows.getChildAt(2).getBottom();
        // Presses at y 5, inside the first row, at x half the grip's width, measured from the
        // list's left edge.
        touch(rows, MotionEvent.ACTION_DOWN, grip.getWidth() / 2f, 5);
        // Moves in 20-pixel steps (5, 25, 45 …) up to the third row's bottom, laying out after
        // each step so moved rows take their new places.
        for (int y = 5; y < bottom; y += 20) {
            touch(rows, MotionEvent.ACTION_MOVE, grip.getWidth() / 2f, y);
            layout(rows);
        }
        touch(rows, MotionEvent.ACTION_UP, grip.getWidth() / 2f, bottom);
        AppStarter.idle(Duration.ofSeconds(1));

        // Done ends the sort screen with its result.
        ListsData.tapMenu(((android.support.v7.widget.Toolbar) sort.findViewById(R.id.toolbar)).getMenu(), R.id.menu_done);
        returnResult(main, sort);
        waitShown(fragment, "alpha", "Charlie", "Bravo");
    }

    /** Hands the finished screen's result back to the one that asked for it, as Android would. */
    private static void returnResult(Activity main, Activity finished) {
        assertTrue(finished.isFinishing());
        // getNextStartedActivityForResult takes the recorded start request. Its intent is paired
        // with the finished screen's result code and data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool after dispatch; it must not be used afterwards.
        event.recycle();
        // Runs 50 ms of the looper so handlers posted by the touch run before the next event.
        AppStarter.idle(Duration.ofMillis(50));
    }

    /** The tag organizer, from the toolbar menu or from the tag list's last row ("Options..."). */
    private static OrganizeBookmarkActivity openOrganizer(Activity main, boolean fromTagList) {
        PodcastSubscriptionsFragment fragment = list(main);
        if (fromTagList) {
            Spinner tags = fragment.getToolbarSpinner();
            ListsData.waitFor(() -> tags.getAdapter() != null);
            // The spinner's last drop-down row is the organizer entry. Building that row's view
            // and clicking it stands in for choosing it from the open list.
            tags.getAdapter().getDropDownView(tags.getAdapter().getCount() - 1, null, tags).performClick();
        } else {
            ListsData.tapMenu(fragment.menu, R.id.action_organize);
        }
        OrganizeBookmarkActivity organizer = (OrganizeBookmarkActivity) AppStarter.startNext(main, Duration.ofSeconds(1));
        // Waits until the organizer has loaded its podcasts, so row taps find views.
        ListsData.waitFor(() -> organizer.bookmarkAdapter.getItemCount() > 0);
        return organizer;
    }

    private static void moveToTag(OrganizeBookmarkActivity organizer, String name) {
        ListsData.tapMenu(((android.support.v7.widget.Toolbar) organizer.findViewById(R.id.toolbar)).getMenu(),
                R.id.menu_bookmark_organize_move);
        // The move action shows a dialog with a text field for the tag name, filled here and
        // confirmed.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.auto_download_rename_dialog_title_edit_text)).setText(name);
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void taggedPodcastIsShownUnderItsTag() {
        subscribeThree();
        Activity main = AppStarter.start();
        PodcastSubscriptionsFragment fragment = list(main);
        waitShown(fragment, "alpha", "Bravo", "Charlie");

        OrganizeBookmarkActivity organizer = openOrganizer(main, true);
        // Row 2 is Charlie, whose uuid is "c". A tag is stored as "#Work" in the podcast's
        // summary.
        ListsData.tapInRow((RecyclerView) organizer.findViewById(R.id.recyclerview_bookmark_list), 2, 0);
        moveToTag(organizer, "Work");
        ListsData.waitFor(() -> "#Work".equals(DatabaseManager.INSTANCE.podDb.findByUuid("c").getSummary()));
        // Going back ends the organizer, and its result makes the list reload its tags.
        organizer.onBackPressed();
        returnResult(main, organizer);

        Spinner tags = fragment.getToolbarSpinner();
        // categories is static and filled from the database, which is why setUp clears the related
        // static state.
        ListsData.waitFor(() -> PodcastSubscriptionsFragment.categories.contains("Work"),
                () -> PodcastSubscriptionsFragment.categories);
        tags.setSelection(PodcastSubscriptionsFragment.categories.indexOf("Work"));
        waitShown(fragment, "Charlie");
        // Index 0 shows every podcast again.
        tags.setSelection(0);
        waitShown(fragment, "alpha", "Bravo", "Charlie");
    }

    @Test
    public void emptyTagNameGivesNoTag() {
        subscribeThree();
        Activity main = AppStarter.start();
        OrganizeBookmarkActivity organizer = openOrganizer(main, false);
        ListsData.tapInRow((RecyclerView) organizer.findViewById(R.id.recyclerview_bookmark_list), 0, 0);
        // A name of only spaces adds no tag at all.
        moveToTag(organizer, "  ");
        AppStarter.idle(Duration.ofSeconds(1));
        assertTrue(DatabaseManager.INSTANCE.podDb.getAllTags().isEmpty());
    }

    @Test
    public void organizerItemsSetTagsAndPlaylistsAsTheirTitlesSay() {
        subscribeThree();
        Activity main = AppStarter.start();
        OrganizeBookmarkActivity organizer = openOrganizer(main, false);
        RecyclerView rows = (RecyclerView) organizer.findViewById(R.id.recyclerview_bookmark_list);
        // Rows follow alpha, Bravo, Charlie order: 0 is alpha ("a"), 1 is Bravo ("b"), 2 is
        // Charlie ("c").
        ListsData.tapInRow(rows, 2, 0);
        moveToTag(organizer, "Work");
        applied(() -> "#Work".equals(DatabaseManager.INSTANCE.podDb.findByUuid("c").getSummary()));

        // an existing tag chosen for alpha
        ListsData.tapInRow(rows, 0, 0);
        tapTitled(organizer, "Set tags");
        chooseInDialog("Work");
        applied(() -> "#Work".equals(DatabaseManager.INSTANCE.podDb.findByUuid("a").getSummary()));

        // a playlist named for Bravo, then chosen from the playlists for alpha
        ListsData.tapInRow(rows, 1, 0);
        tapTitled(organizer, "Set playlist by name");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.auto_download_rename_dialog_title_edit_text)).setText("Commute");
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        applied(() -> DatabaseManager.INSTANCE.podDb.getDefaultPlaylists("b").length == 1);
        // The new playlist's id is read from Bravo's defaults, then expected as alpha's only
        // playlist.
        long commute = DatabaseManager.INSTANCE.podDb.getDefaultPlaylists("b")[0];
        ListsData.tapInRow(rows, 0, 0);
        tapTitled(organizer, "Set playlists");
        chooseInDialog("Commute");
        applied(() -> Arrays.equals(new long[] {commute}, DatabaseManager.INSTANCE.podDb.getDefaultPlaylists("a")));
    }

    /** Waits for the organizer's task to end (it clears the selection) with the result given. */
    private static void applied(java.util.function.BooleanSupplier result) {
        // Both parts must hold together, so a database value seen before the task ends does not
        // let the test move on.
        ListsData.waitFor(() -> TagCursorAdapter.getTagStore().getCount() == 0 && result.getAsBoolean());
    }

    private static void tapTitled(OrganizeBookmarkActivity organizer, String title) {
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) organizer.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matches by title because the menu items are found by their text rather than by id.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ListsData.tapMenu(menu, menu.getItem(i).getItemId());
                return;
            }
        }
        // Fails if no item has that title.
        throw new AssertionError("no menu item " + title);
    }

    /** Checks the named entry of the multi-choice dialog shown last and confirms it. */
    private static void chooseInDialog(String name) {
        // The dialog may not exist yet when this is called, so the test waits for its list view.
        ListsData.waitFor(() -> ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView() != null);
        android.widget.ListView list = ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every entry whose text equals the name is clicked, not only the first.
            if (name.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }
}
