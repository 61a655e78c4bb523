/*
 * Exercises episode filtering from the app's start: a podcast's auto-download keyword filter
 * applied on feed refresh, and user-made episode filters that are created, edited, listed and
 * deleted through the drawer. Each test begins from ListsData.freshDatabase in setUp and seeds
 * podcasts or episodes directly through DatabaseManager. It then drives activities and dialogs,
 * taking each new screen from AppStarter.startNext and pausing with AppStarter.idle so posted UI
 * work can run. The FeedServer rule serves the feed field, so a test changes what the next refresh
 * fetches by reassigning it. Results are checked in the database, in FilterRegistry and in what
 * the drawer and list fragments show.
 */
package msa.apps.podcastplayer.app;

import static msa.apps.podcastplayer.app.SubscribeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.bravilin.app.AppStarter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.ui.actiontoolbar.ActionToolbar;
import msa.apps.podcastplayer.feed.FeedServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J28 a podcast's auto-download filter, J33 custom episode filters, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeFiltersJobsTest {

    /**
     * Volatile, so a thread that calls the rule's supplier sees the test's later reassignment of
     * the feed text.
     */
    private volatile String feed = FeedJobsTest.FIRST;
    @Rule
    public final FeedServer server = new FeedServer().feed("/night.xml", () -> feed);

    @Before
    public void setUp() throws Exception {
        ListsData.freshDatabase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the podcast from the subscriptions list, then its info page's settings. */
    private static PodcastInfoActivity openPodcastSettings(Activity main, String title) {
        DirectoryJobsTest.clickRow(main.getWindow().getDecorView(), title);
        // The second lambda supplies the fragment manager's fragments, which are passed to
        // ListsData.waitFor along with the condition.
        ListsData.waitFor(() -> ListsData.fragment(main, EpisodeListFragment.class) != null,
                () -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments());
        ListsData.fragment(main, EpisodeListFragment.class).artworkImage.performClick();
        // Clicking the artwork starts the podcast's info page. startNext returns that new
        // activity, given up to one second.
        return (PodcastInfoActivity) AppStarter.startNext(main, Duration.ofSeconds(1));
    }

    private static String uuidOf(String podcastUuid, String title) {
        return FeedJobsTest.episode(podcastUuid, title).getUuid();
    }

    @Test
    public void refreshQueuesOnlyTheNewEpisodesThatPassThePodcastsFilter() {
        String url = server.url("/night.xml");
        Podcast podcast = new Podcast(null, "Night Shift", url, url, null, null);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        // The value getDisplayName returns is used as the podcast's key in every later lookup in
        // this test.
        String uuid = podcast.getDisplayName();
        Activity main = AppStarter.start();
        // The app fetches the feed as it starts. Waiting for its two episodes means they exist
        // before the filter is set, so they are not new to the later refresh.
        waitFor(() -> FeedJobsTest.titles(uuid).size() == 2);

        PodcastInfoActivity info = openPodcastSettings(main, "Night Shift");
        info.findViewById(R.id.autodownload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // On
        // The idle lets the auto-download choice apply before the filter row is opened.
        AppStarter.idle(Duration.ofMillis(200));
        info.findViewById(R.id.autodownload_filter).performClick();
        Activity input = AppStarter.startNext(info, Duration.ofSeconds(1));
        EditText keyword = (EditText) input.findViewById(R.id.editKeyword);
        keyword.setText("  ");
        input.findViewById(R.id.buttonAdd).performClick(); // a blank keyword is not added
        keyword.setText(" bonus ");
        input.findViewById(R.id.buttonAdd).performClick();
        input.findViewById(R.id.button_filter_done).performClick();
        assertTrue(input.isFinishing());
        // The stored keyword is " bonus " trimmed, and the blank entry added before it left
        // nothing behind.
        assertEquals(Arrays.asList("bonus"), DatabaseManager.INSTANCE.podDb.getDwFilter(uuid).getKeywords());

        // String.replace changes every "<item>", so the bonus and third items are inserted before
        // each of the two existing items, and the feed lists each new guid twice. The wait for
        // four titles (two old plus two new) expects each new episode to be stored once.
        feed = FeedJobsTest.FIRST.replace("<item>",
                String.format(FeedJobsTest.ITEM, "Bonus: day talk", "Tue, 20 Feb 2024 08:00:00 +0000", "ns-b", "ns-b")
                + String.format(FeedJobsTest.ITEM, "Third night", "Tue, 21 Feb 2024 08:00:00 +0000", "ns-3", "ns-3")
                + "<item>");
        ListsData.openDrawerItem(main, "Subscriptions");
        ActionToolbar toolbar = (ActionToolbar) main.findViewById(R.id.action_bar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0));
        waitFor(() -> FeedJobsTest.titles(uuid).size() == 4);
        // Polling until the queue is non-empty, then idling a second, gives any extra queued
        // episode time to appear before the exact list is checked. Only "Bonus: day talk" is
        // expected, matched although its capital B differs from the keyword; "Third night" lacks
        // the keyword, and the two older episodes predate the filter.
        waitFor(() -> !DatabaseManager.INSTANCE.downloadDb.getUuidsOrdered().isEmpty());
        AppStarter.idle(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(uuidOf(uuid, "Bonus: day talk")),
                new ArrayList<>(DatabaseManager.INSTANCE.downloadDb.getUuidsOrdered()));
    }

    /** The episodes the custom filter's list shows, sorted. */
    private static List<String> shown(UserEpisodeFilterEpisodeFragment fragment) {
        List<String> uuids = new ArrayList<>();
        // The adapter is null before the list first loads, which gives an empty list. Sorting
        // makes the comparison ignore display order.
        for (int i = 0; fragment.adapter != null && i < fragment.adapter.getItemCount(); i++) {
            uuids.add(fragment.adapter.getEpisode(i).getUuid());
        }
        Collections.sort(uuids);
        return uuids;
    }

    private static UserEpisodeFilterActivity createFilter(Activity main) {
        ListsData.openDrawerItem(main, main.getString(R.string.create_episode_filter));
        // assertNotNull turns a missing editor into a clear failure rather than a later
        // NullPointerException.
        UserEpisodeFilterActivity editor = (UserEpisodeFilterActivity) AppStarter.startNext(main, Duration.ofSeconds(1));
        assertNotNull(editor);
        return editor;
    }

    private static void rename(UserEpisodeFilterActivity editor, String name) {
        editor.findViewById(R.id.textView_filterName).performClick();
        // The idle lets the rename dialog show before its edit box is taken from the latest alert
        // dialog.
        AppStarter.idle(Duration.ofMillis(200));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText_rename)).setText(name);
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void customFilterListsOnlyMatchingEpisodesAndIsEditedAndDeleted() {
        ListsData.podcastWithEpisodes(3);
        // e2 becomes the only favourite among e1 to e3, and the filter list checked below is
        // expected to show just e2.
        DatabaseManager.INSTANCE.episodeDb.updateFavorite("e2", true);
        Activity main = AppStarter.start();

        UserEpisodeFilterActivity editor = createFilter(main);
        rename(editor, "Starred");
        // After the switch is turned on, the first child of addButtonsRoot saves the new filter
        // and finishes the editor, as the next assertion checks. The idle that follows lets the
        // drawer gain the new entry.
        editor.findViewById(R.id.enable_filter_switch).performClick();
        ((ViewGroup) editor.findViewById(R.id.addButtonsRoot)).getChildAt(0).performClick();
        assertTrue(editor.isFinishing());
        AppStarter.idle(Duration.ofMillis(500));

        ListsData.openDrawerItem(main, "Starred");
        UserEpisodeFilterEpisodeFragment list = ListsData.fragment(main, UserEpisodeFilterEpisodeFragment.class);
        assertNotNull(list);
        // The condition is polled until the fragment has loaded, and shown(list) is supplied as
        // the second argument.
        ListsData.waitFor(() -> shown(list).equals(Arrays.asList("e2")), () -> shown(list));

        ListsData.tapMenu(list.menu, R.id.actionUserEpisodeFilterSettings);
        editor = (UserEpisodeFilterActivity) AppStarter.startNext(main, Duration.ofSeconds(1));
        rename(editor, "Stars");
        ((ViewGroup) editor.findViewById(R.id.updateButtonsRoot)).getChildAt(0).performClick();
        // In an existing filter's editor, the button clicked above is the first child of
        // updateButtonsRoot rather than of addButtonsRoot. The idle lets the new name reach the
        // registry and the drawer.
        AppStarter.idle(Duration.ofMillis(500));
        // The uuid is read from the editor so the registry can be checked after the rename and
        // again after the deletion.
        String filterUuid = editor.filter.getUuid();
        assertEquals("Stars", FilterRegistry.Instance.getFilter(filterUuid).getName());
        assertTrue(inDrawer(main, "Stars"));

        ListsData.tapMenu(list.menu, R.id.action_delete_lists);
        // Deletion asks for confirmation. After the positive button, the filter must leave the
        // registry and the drawer, and its list fragment must be removed.
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, FilterRegistry.Instance.getFilter(filterUuid));
        assertFalse(inDrawer(main, "Stars"));
        assertEquals(null, ListsData.fragment(main, UserEpisodeFilterEpisodeFragment.class));
        FilterRegistry.Instance.load(); // the deleted filter stays deleted on the next start
        assertEquals(null, FilterRegistry.Instance.getFilter(filterUuid));
    }

    @Test
    public void unplayedAndPlayingFiltersSplitAtTheMarkAsPlayedThreshold() {
        ListsData.podcastWithEpisodes(3);
        // With e2 partly played, the Unplayed state should list e1 and e3, and the Playing state
        // only e2.
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState("e2", 0, 50); // half played
        Activity main = AppStarter.start();
        addFilterAndWaitFor(main, "Fresh", 0, Arrays.asList("e1", "e3")); // Unplayed
        addFilterAndWaitFor(main, "Begun", 1, Arrays.asList("e2")); // Playing
    }

    /** Adds a filter of one playing state (its row in the dialog), opens it and waits for the episodes listed. */
    private static void addFilterAndWaitFor(Activity main, String name, int state, List<String> expected) {
        UserEpisodeFilterActivity editor = createFilter(main);
        rename(editor, name);
        editor.findViewById(R.id.textView_selection_playing_state).performClick();
        // state is the row index in the playing-state dialog: 0 for Unplayed and 1 for Playing in
        // this test's calls. The positive button confirms the choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(state);
        ListsData.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((ViewGroup) editor.findViewById(R.id.addButtonsRoot)).getChildAt(0).performClick();
        AppStarter.idle(Duration.ofMillis(500));
        ListsData.openDrawerItem(main, name);
        UserEpisodeFilterEpisodeFragment list = ListsData.fragment(main, UserEpisodeFilterEpisodeFragment.class);
        ListsData.waitFor(() -> shown(list).equals(expected), () -> shown(list));
        // The screen shows the filter's name with its episode count, so "Fresh" with two episodes
        // reads "Fresh (2)".
        assertTrue(SubscribeJobsTest.shows(main.getWindow().getDecorView(), name + " (" + expected.size() + ")"));
    }

    /** True if the drawer has a row of the title. */
    private static boolean inDrawer(Activity main, String title) {
        // Checks each menu item of the drawer fragment and returns true at the first match, or
        // false when none matches.
        for (Object item : ListsData.fragment(main, DrawMenuFragment.class).menuItems) {
            if (title.equals(((DrawMenuItem) item).g)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void blankFilterNameIsRefused() {
        Activity main = AppStarter.start();
        UserEpisodeFilterActivity editor = createFilter(main);
        // The default name is kept so it can be compared after the blank rename.
        String name = editor.filter.getName();
        rename(editor, "   ");
        // A name of only spaces is refused, so both the filter object and the label keep the
        // default name.
        assertEquals(name, editor.filter.getName());
        assertEquals(name, ((TextView) editor.findViewById(R.id.textView_filterName)).getText().toString());
    }
}
