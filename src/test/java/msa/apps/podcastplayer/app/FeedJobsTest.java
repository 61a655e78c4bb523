/*
 * Tests feed refreshing and the screens that show a refreshed podcast, with FeedServer serving RSS
 * text built from the string constants. subscribe stores a podcast directly in the database. Each
 * test then starts the app, triggers a refresh from the toolbar, from the background job or by
 * pull to refresh, and polls with waitFor until the episodes, podcast fields or subscription state
 * match. The feed field lets a test change what the server returns between refreshes. Other tests
 * in the package reuse ITEM, FIRST, titles and episode to build feeds and look episodes up by
 * title.
 */
package msa.apps.podcastplayer.app;

import static msa.apps.podcastplayer.app.SubscribeJobsTest.shows;
import static msa.apps.podcastplayer.app.SubscribeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.bravilin.app.AppStarter;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.ui.actiontoolbar.ActionToolbar;


import msa.apps.podcastplayer.feed.FeedServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: refreshing subscribed feeds from the subscriptions screen, the feed served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * The format arguments are, in order, title, publication date, guid and media file name.
     * ("Third night", date, "ns-3", "ns-3") gives guid ns-3 and a media file ns-3.mp3.
     */
    static final String ITEM = "<item><title>%s</title><pubDate>%s</pubDate><guid>%s</guid>"
            + "<enclosure url=\"http://media.test/%s.mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>";
    /**
     * Channel header with no items. Its author and description are what the pull-to-refresh test
     * expects the stored podcast to gain.
     */
    static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<title>Night Shift</title><description>Stories from the night.</description><itunes:author>Night Crew</itunes:author>";
    /**
     * Two episodes, newest first, with guids ns-2 and ns-1.
     */
    static final String FIRST = HEAD
            + String.format(ITEM, "Second night", "Tue, 13 Feb 2024 08:00:00 +0000", "ns-2", "ns-2")
            + String.format(ITEM, "First night", "Tue, 06 Feb 2024 08:00:00 +0000", "ns-1", "ns-1")
            + "</channel></rss>";
    /**
     * String.replace changes every "<item>", so "Third night" is inserted before both existing
     * items and the feed lists guid ns-3 twice. The tests expect three stored titles, with each
     * guid stored once.
     */
    static final String LATER = FIRST.replace("<item>",
            String.format(ITEM, "Third night", "Tue, 20 Feb 2024 08:00:00 +0000", "ns-3", "ns-3") + "<item>");

    /**
     * Volatile, so a thread that calls the server's supplier sees a reassignment made by the test.
     */
    private volatile String feed = FIRST;
    /**
     * "/broken.xml" returns a channel cut off inside a closing tag, so it cannot parse as XML.
     */
    @Rule
    public final FeedServer server = new FeedServer().feed("/night.xml", () -> feed)
            .feed("/broken.xml", () -> HEAD + "<item><title>Cut off</title></chan");

    /** A subscribed podcast as the URL input stores it: the feed URL as web page and feed URL. */
    private static String subscribe(String title, String url) {
        // The given url serves as both web page and feed URL. The returned getDisplayName value is
        // the key the tests pass to every later lookup.
        Podcast podcast = new Podcast(null, title, url, url, null, null);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        return podcast.getDisplayName();
    }

    private static void refresh(Activity main) {
        ActionToolbar toolbar = (ActionToolbar) main.findViewById(R.id.action_bar);
        // performIdentifierAction returns true only when the refresh item was found and handled,
        // so a missing menu item fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0));
    }

    static List<String> titles(String podcastUuid) {
        List<String> titles = new ArrayList<>();
        // Collects the titles of at most 100 of the podcast's episodes, using the All filter, in
        // the order the database returns them.
        for (Object uuid : DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids(podcastUuid, EpisodeFilter.All, 100)) {
            titles.add(((PodcastItem) DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid((String) uuid)).getTitle());
        }
        return titles;
    }

    @Test
    public void refreshStoresTheEpisodesAndALaterRefreshAddsOnlyTheNewOne() {
        String uuid = subscribe("Night Shift", server.url("/night.xml"));
        Activity main = AppStarter.start();
        View screen = main.getWindow().getDecorView();
        waitFor(() -> shows(screen, "Night Shift"));

        refresh(main);
        // The refresh runs in the background, so the stored titles can lag behind the click and
        // must be polled.
        waitFor(() -> titles(uuid).size() == 2);
        assertTrue(titles(uuid).contains("First night"));

        feed = LATER;
        // Counting requests before the second refresh shows that it fetched the feed again.
        int requests = server.getRequestCount();
        refresh(main);
        waitFor(() -> titles(uuid).size() == 3);
        assertTrue(server.getRequestCount() > requests);
        assertTrue(titles(uuid).contains("Third night"));
        // The idle and recount check that nothing added a duplicate of the third episode after the
        // wait succeeded.
        AppStarter.idle(java.time.Duration.ofSeconds(1));
        assertEquals(3, titles(uuid).size());
    }

    @Test
    public void backgroundJobRefreshesAndNotifiesTheNewEpisodes() throws Exception {
        String uuid = subscribe("Night Shift", server.url("/night.xml"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notifyWhenNewEpisodeAvaialble", true).commit();
        AppStarter.start();
        // The app refreshes its feeds as it starts.
        waitFor(() -> titles(uuid).size() == 2);
        feed = LATER;
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("FetchPodcastFeedJobTag");
        // Exactly one feed-fetch job request must be scheduled by the app's start.
        assertEquals(1, requests.size());

        // What the platform's job service does each time the job is due. A feed's first run of
        // the job only starts its skip counter (FeedUpdateManager.updateFeeds), the second fetches.
        for (int run = 0; run < 2; run++) {
            JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                    new JobCat("test"), requests.iterator().next().getJobId());
            // Each run builds a fresh JobProxy.Common over a real PlatformJobService, as the
            // platform would, and must report SUCCESS.
            assertEquals(Job.Result.SUCCESS, common.executeJobRequest(requests.iterator().next()));
        }

        // After the second run, the third episode from LATER is stored.
        assertEquals(3, titles(uuid).size());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The notification is found by its title string. If several share that title, the last one
        // in the list is kept.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(
                    RuntimeEnvironment.getApplication().getString(R.string.new_episodes_available))) {
                shown = notification;
            }
        }
        // number 1 counts the single new episode, whose title the text must include. Tapping the
        // notification must open the unplayed view, checked through the saved intent's action.
        assertEquals(1, shown.number);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Third night"));
        assertEquals("msa.app.action.view_unplayed", shadowOf(shown.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void malformedFeedStoresNothingAndLeavesItsSyncTimeWhileTheOtherFeedRefreshes() {
        String broken = subscribe("Broken Feed", server.url("/broken.xml"));
        // The server has no feed for "/gone.xml", so this podcast's fetch fails.
        String gone = subscribe("Gone Feed", server.url("/gone.xml"));
        // Both failing feeds are compared afterwards with this initial value, read from the broken
        // one before any refresh.
        long never = DatabaseManager.INSTANCE.podDb.getLastUpdate(broken);
        String uuid = subscribe("Night Shift", server.url("/night.xml"));
        Activity main = AppStarter.start();

        refresh(main);
        waitFor(() -> titles(uuid).size() == 2);
        // Waiting for Night Shift's update time as well as its episodes gives the refresh time to
        // finish before the failing feeds are checked.
        waitFor(() -> DatabaseManager.INSTANCE.podDb.getLastUpdate(uuid) > 0);
        assertEquals(0, titles(broken).size());
        assertEquals(0, titles(gone).size());
        assertEquals(never, DatabaseManager.INSTANCE.podDb.getLastUpdate(broken));
        assertEquals(never, DatabaseManager.INSTANCE.podDb.getLastUpdate(gone));
    }

    @Test
    public void podcastOpenedFromTheListShowsItsEpisodesByTabAndIsUnsubscribed() {
        String uuid = subscribe("Night Shift Tabs", server.url("/night.xml"));
        Activity main = startAndOpen(uuid, "Night Shift Tabs");
        View screen = main.getWindow().getDecorView();
        waitFor(() -> shows(screen, "Second night"));
        // The played tab hides First night because neither episode has been played, and the
        // all-episodes tab brings it back.
        DirectoryJobsTest.find(screen, main.getString(R.string.played)).performClick();
        waitFor(() -> !shows(screen, "First night"));
        DirectoryJobsTest.find(screen, main.getString(R.string.all_episodes)).performClick();
        waitFor(() -> shows(screen, "First night"));
        // Pulled to refresh, the podcast stored without an author gets it from its feed.
        ListsData.fragment(main, EpisodeListFragment.class).refreshFromWeb();
        waitFor(() -> DatabaseManager.INSTANCE.podDb.findByUuid(uuid).getAuthor() != null);
        assertEquals("Night Crew", DatabaseManager.INSTANCE.podDb.findByUuid(uuid).getAuthor());
        // The description comes from the same channel header as the author.
        assertEquals("Stories from the night.", DatabaseManager.INSTANCE.podDb.findByUuid(uuid).getDescription());

        assertTrue(DatabaseManager.INSTANCE.podDb.findByUuid(uuid).isSubscribed());
        // On this screen the view with id button_retry unsubscribes the subscribed podcast, as the
        // wait checks.
        main.findViewById(R.id.button_retry).performClick();
        waitFor(() -> !DatabaseManager.INSTANCE.podDb.findByUuid(uuid).isSubscribed());
    }

    @Test
    public void infoPageUnsubscribesAndSubscribesAgain() {
        String uuid = subscribe("Night Shift Info", server.url("/night.xml"));
        Activity main = startAndOpen(uuid, "Night Shift Info");
        ListsData.fragment(main, EpisodeListFragment.class).artworkImage.performClick();
        Activity info = AppStarter.startNext(main, java.time.Duration.ofSeconds(1));
        android.widget.Button button = (android.widget.Button) info.findViewById(R.id.btnSubscribe);

        button.performClick();
        // Unsubscribing asks for confirmation, while subscribing again below needs none.
        ListsData.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !DatabaseManager.INSTANCE.podDb.findByUuid(uuid).isSubscribed());
        // Waiting for the label as well as the database makes the button show the new state before
        // it is clicked again.
        waitFor(() -> button.getText().toString().equals(info.getString(R.string.subscribe)));
        button.performClick();
        waitFor(() -> DatabaseManager.INSTANCE.podDb.findByUuid(uuid).isSubscribed());
        waitFor(() -> button.getText().toString().equals(info.getString(R.string.unsubscribe)));
    }

    @Test
    public void podcastSettingsShowTheStoredPlaybackSpeedAndStoreTheEpisodeOrderApartFromAutoDownload() {
        String uuid = subscribe("Night Shift Speed", server.url("/night.xml"));
        DatabaseManager.INSTANCE.podDb.setPlaybackSpeed(uuid, 1.4f);
        Activity main = startAndOpen(uuid, "Night Shift Speed");
        EpisodeListFragment.currentPodcast.setMediaType(msa.apps.podcastplayer.model.FeedType.VIRTUALPODCAST); // offers the order by file name
        ListsData.fragment(main, EpisodeListFragment.class).artworkImage.performClick();
        Activity info = AppStarter.startNext(main, java.time.Duration.ofSeconds(1));

        // Both the text and the seek bar reflect the speed stored before the app started.
        assertEquals("1.4x", ((android.widget.TextView) info.findViewById(R.id.text)).getText().toString());
        assertEquals(9, ((android.widget.SeekBar) info.findViewById(R.id.seekbar)).getProgress()); // 1.4x

        // sorting by file name keeps the podcast's auto-download mode
        info.findViewById(R.id.sort).performClick();
        ((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
        ListsData.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(msa.apps.podcastplayer.model.EpisodeOrder.BY_FILE_NAME, DatabaseManager.INSTANCE.podDb.getAutoDownloadOption(uuid));
        assertEquals(msa.apps.podcastplayer.model.AutoPlayMode.SYSTEM_DEFAULT, DatabaseManager.INSTANCE.podDb.getAutoDownloadSetting(uuid));
    }

    @Test
    public void episodeDetailsMarkPlayedFavouriteAndRename() {
        String uuid = subscribe("Night Shift Details", server.url("/night.xml"));
        View screen = startAndOpen(uuid, "Night Shift Details").getWindow().getDecorView();

        DirectoryJobsTest.clickRow(screen, "First night");
        AppStarter.idle(java.time.Duration.ofMillis(500));
        // The episode's details open in a dialog, taken as the latest dialog after the idle, and
        // it must show the podcast's title.
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(details, "Night Shift Details"));
        PodcastItem first = episode(uuid, "First night");
        assertFalse(first.isFavorite());

        details.findViewById(R.id.playedButton).performClick();
        // Two episodes were unplayed, so marking First night played leaves one.
        waitFor(() -> DatabaseManager.INSTANCE.episodeDb.getUnplayedCountForPodcast(uuid) == 1);
        ActionToolbar toolbar = (ActionToolbar) details.findViewById(R.id.sliding_tabs);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_episode_details_play_next, 0));
        waitFor(() -> episode(uuid, "First night").isFavorite());
        assertFalse(episode(uuid, "Second night").isFavorite());

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_episode_details_rename, 0));
        AppStarter.idle(java.time.Duration.ofMillis(200));
        ((android.widget.EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_editbox_edittext))
                .setText("First night, retold");
        // The positive button applies the new title. The episode must then be found under it, and
        // the details dialog must show it.
        ListsData.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertNotNull(episode(uuid, "First night, retold"));
        assertEquals("First night, retold",
                ((android.widget.TextView) details.findViewById(R.id.episode_title)).getText().toString());
    }

    @Test
    public void episodeRowButtonsAddToThePlaylistSetTheFavouriteAndOpenTheDetails() {
        String uuid = subscribe("Night Shift Row", server.url("/night.xml"));
        View screen = startAndOpen(uuid, "Night Shift Row").getWindow().getDecorView();
        // The uuid is taken first because the playlist check needs it.
        String first = episode(uuid, "First night").getUuid();

        rowButton(screen, "First night", R.id.button_play).performClick();
        waitFor(() -> DatabaseManager.INSTANCE.playlistDb.isPending(first));
        rowButton(screen, "First night", R.id.button_delete).performClick();
        waitFor(() -> episode(uuid, "First night").isFavorite());
        // The dialog from before the tap is kept so the assertion can tell that the more button
        // opened a new one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        rowButton(screen, "First night", R.id.button_more).performClick();
        AppStarter.idle(java.time.Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Night Shift Row"));
        assertFalse(episode(uuid, "Second night").isFavorite());
    }

    /** The app started, once the podcast's two episodes are stored, and the podcast opened from its list. */
    private static Activity startAndOpen(String uuid, String title) {
        Activity main = AppStarter.start();
        // The app refreshes its feeds as it starts. Waiting for both episodes means the opened
        // list can show them.
        waitFor(() -> titles(uuid).size() == 2);
        DirectoryJobsTest.clickRow(main.getWindow().getDecorView(), title);
        waitFor(() -> shows(main.getWindow().getDecorView(), "First night"));
        return main;
    }

    /** The button of the episode row that shows the title. */
    private static View rowButton(View screen, String title, int id) {
        View row = DirectoryJobsTest.find(screen, title);
        // Unlike clickRow, the climb stops at the SwipeLayout itself, so findViewById searches the
        // whole row, its buttons included.
        while (!(row instanceof com.daimajia.swipe.SwipeLayout)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    static PodcastItem episode(String podcastUuid, String title) {
        // Returns the first episode whose title equals the given one among the podcast's first
        // 100, or null if none matches.
        for (Object uuid : DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids(podcastUuid, EpisodeFilter.All, 100)) {
            PodcastItem item = (PodcastItem) DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid((String) uuid);
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        return null;
    }
}
