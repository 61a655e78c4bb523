/*
 * Drives the subscribe screens end to end under Robolectric. Each test starts the app through
 * AppStarter and opens an input screen, either from the subscriptions toolbar menu or from a feed:
 * link. It then enters a source, presses fetch, and steps the main looper until the add button
 * appears before checking the form fields and the database. Feeds come from three places: a
 * FeedServer rule serving the FEED text, a stub YouTube server, or media files written to external
 * storage. The static helpers tap menu items, search the list adapter or the view tree, and poll
 * for conditions; other test classes can use them too.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilin.app.AppStarter;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.BasePodcastAdapter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.ui.actiontoolbar.ActionToolbar;


import msa.apps.podcastplayer.feed.FeedServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stubs.youtube.YouTubeFeedServer;

/**
 * J3: subscribing by feed URL, from the main screen's "add by URL" button or a feed link, with the
 * feed served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobsTest {
    /**
     * One channel with a title, an iTunes author and image, and one item with an enclosure. The
     * tests expect the name field to read "Harbor Talk" and the user field "Harbor Radio", taken
     * from this text. theArtworksOwnTitleLeavesTheFeedsTitle swaps out its itunes:image element.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<title>Harbor Talk</title><description>Talk from the harbour.</description>"
            + "<itunes:author>Harbor Radio</itunes:author><itunes:image href=\"http://img.test/harbor.png\"/>"
            + "<item><title>First tide</title><pubDate>Tue, 06 Feb 2024 08:00:00 +0000</pubDate>"
            + "<guid>ht-1</guid><enclosure url=\"http://media.test/ht-1.mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>"
            + "</channel></rss>";

    /**
     * JUnit sets this rule up anew for each test. feed maps a path to a supplier of its body, and
     * tests register more paths later; a path never registered, such as "/gone.xml", is the 404
     * case.
     */
    @Rule
    public final FeedServer server = new FeedServer().feed("/harbor.xml", () -> FEED);

    @Before
    public void startServer() throws Exception {
        // ButterKnife's click debouncing is static: a click whose re-enabling was still queued
        // when an earlier test ended would swallow every later click.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // getDeclaredField finds the field whatever its visibility, and setAccessible lets it be
        // written from here.
        debounce.setAccessible(true);
        // The target is null because the field is static. True lets the next click through.
        debounce.setBoolean(null, true);
    }

    @Test
    public void feedUrlFetchedAndSubscribedIsListed() {
        Activity main = AppStarter.start();
        addFrom(main, R.id.action_add_url_);
        // Picks up the screen the main activity launched and runs it for 100 ms.
        Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
        assertTrue(input instanceof UserPodcastInputActivity);
        assertTrue(shows(input.getWindow().getDecorView(), "Add a podcast by URL"));
        String url = server.url("/harbor.xml");

        ((EditText) input.findViewById(R.id.editTextURL_Fetch)).setText(url);
        // The fetch happens off the main thread. The add button becoming visible is the sign that
        // the feed was read and the form filled.
        input.findViewById(R.id.button_fetch_feed).performClick();
        View add = input.findViewById(R.id.button_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("Harbor Talk", text(input, R.id.editTextName));
        assertEquals("Harbor Radio", text(input, R.id.editTextUsername));
        add.performClick();
        AppStarter.idle(Duration.ofMillis(100));

        // Adding ends the input screen and stores the podcast at once, before the main screen
        // hears about it.
        assertTrue(input.isFinishing());
        Podcast stored = DatabaseManager.INSTANCE.podDb.findByTitle("Harbor Talk");
        assertNotNull(stored);
        assertEquals(url, stored.getFeedUrl());
        assertTrue(stored.isSubscribed());

        // Robolectric does not deliver activity results on its own. Handing back RESULT_OK is what
        // makes the main screen reload its list.
        shadowOf(main).receiveResult(input.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> listed(main, "Harbor Talk"));
    }

    @Test
    public void feedLinkOpensTheInputAndFetchesAtOnce() {
        String url = server.url("/harbor.xml");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http:", "feed:")));
        Activity input = AppStarter.start(link, Duration.ofMillis(100));
        View add = input.findViewById(R.id.button_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        // The feed URL field shows the http form, not the feed: link that was given.
        assertEquals(url, text(input, R.id.editTextFeedURL));
        assertEquals("Harbor Talk", text(input, R.id.editTextName));
    }

    @Test
    public void theArtworksOwnTitleLeavesTheFeedsTitle() {
        // Replaces the iTunes image with an RSS image element that has its own title. The name
        // field must still take the channel's title, not the artwork's.
        server.feed("/imaged.xml", () -> FEED.replace("<itunes:image href=\"http://img.test/harbor.png\"/>",
                "<image><url>http://img.test/harbor.png</url><title>Harbor artwork</title></image>"));
        String url = server.url("/imaged.xml");
        Activity input = AppStarter.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http:", "feed:"))),
                Duration.ofMillis(100));
        View add = input.findViewById(R.id.button_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("Harbor Talk", text(input, R.id.editTextName));
    }

    @Test
    public void emptyUrlFetchesNothingAndFeedAnswering404AddsNothing() {
        Activity main = AppStarter.start();
        addFrom(main, R.id.action_add_url_);
        Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
        View progress = input.findViewById(R.id.loading_bar_layout);
        input.findViewById(R.id.button_fetch_feed).performClick();
        // With the URL field empty, the progress bar stays hidden right after the click, so no
        // fetch began.
        assertEquals(View.GONE, progress.getVisibility());
        AppStarter.idle(Duration.ofMillis(100));

        String url = server.url("/gone.xml");
        ((EditText) input.findViewById(R.id.editTextURL_Fetch)).setText(url);
        input.findViewById(R.id.button_fetch_feed).performClick();
        // With a URL present, the progress bar shows as soon as the click returns, before any
        // answer.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        // A request count above zero shows the fetch really reached the server, so the hidden add
        // button comes from the 404 and not from a skipped request.
        assertTrue(server.getRequestCount() > 0);
        assertEquals(View.GONE, input.findViewById(R.id.button_add).getVisibility());
        assertTrue(input.findViewById(R.id.button_fetch_feed).isShown());
        assertFalse(DatabaseManager.INSTANCE.podDb.getPodcastUrls(false).contains(url));
    }

    /** Taps an item of the subscriptions screen's toolbar menu. */
    static void addFrom(Activity main, int menuItemId) {
        ActionToolbar toolbar = (ActionToolbar) main.findViewById(R.id.action_bar);
        // performIdentifierAction returns true only when some handler took the item, so a missing
        // or unhandled id fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(menuItemId, 0));
    }

    /** True if the subscriptions list holds a podcast of the title (shown or scrolled away). */
    static boolean listed(Activity main, String title) {
        // Reads the fragment's adapter rather than its views, so rows scrolled off screen still
        // count.
        PodcastSubscriptionsFragment list = (PodcastSubscriptionsFragment) ((FragmentActivity) main)
                .getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        BasePodcastAdapter adapter = list.adapter;
        // A null adapter, meaning the list is not loaded yet, gives false instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Podcast && title.equals(((Podcast) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** True if a shown text view under root reads the text. */
    static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!root.isShown()) {
            return false;
        }
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each field tells what it takes by its hint, each button what it does by its text. */
    static void assertLabelled(Activity activity, int... ids) {
        for (int id : ids) {
            TextView view = (TextView) activity.findViewById(id);
            // An EditText is judged by its hint because its text is the user's input; buttons and
            // check boxes are judged by their text.
            CharSequence label = view instanceof EditText ? view.getHint() : view.getText();
            // The message is the view's resource entry name, so a failure names the unlabelled
            // view.
            assertTrue(activity.getResources().getResourceEntryName(id), label != null && label.length() > 0);
        }
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not an EditText.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; background tasks post their results to it. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Advances Robolectric's main looper by 50 ms of its own clock so results posted by
            // background tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real sleep gives background threads actual time to finish their work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void youTubeChannelSubscribedAndItsVideosFetched() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back from the
        // server's address.
        HttpServer youtube = YouTubeFeedServer.start(0, Paths.get("stubs/data/youtube"));
        // Points youtube.base.url at the stub. The finally block clears it and stops the server,
        // so later tests do not see either.
        System.setProperty("youtube.base.url", "http://127.0.0.1:" + youtube.getAddress().getPort());
        try {
            Activity main = AppStarter.start();
            addFrom(main, R.id.action_add_youtube_feed);
            Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
            assertTrue(input instanceof YoutubePodcastInputActivity);
            assertLabelled(input, R.id.editTextYoutubeId, R.id.editTextName, R.id.editTextDescription,
                    R.id.button_fetch_feed, R.id.button_add, R.id.button_cancel);
            // A height above zero means the browse button was laid out and takes space.
            assertTrue(input.findViewById(R.id.imgBtnBrowseFolder).getHeight() > 0);
            ((EditText) input.findViewById(R.id.editTextYoutubeId))
                    .setText("https://www.youtube.com/channel/UCa1b2c3d4e5f6g7h8i9j0kL");
            input.findViewById(R.id.button_fetch_feed).performClick();
            View add = input.findViewById(R.id.button_add);
            waitFor(() -> add.getVisibility() == View.VISIBLE);
            assertEquals("Maker Bench", text(input, R.id.editTextName));
            add.performClick();
            AppStarter.idle(Duration.ofMillis(100));

            Podcast stored = DatabaseManager.INSTANCE.podDb.findByTitle("Maker Bench");
            assertEquals(FeedType.YOUTUBE, stored.getMediaType());
            assertTrue(stored.isSubscribed());
            // The refresh is what fetches the channel's videos, looked up afterwards by the
            // podcast's display name.
            addFrom(main, R.id.action_refresh);
            waitFor(() -> FeedJobsTest.titles(stored.getDisplayName()).contains("Shop tour 2024"));
        } finally {
            System.clearProperty("youtube.base.url");
            youtube.stop(0);
        }
    }

    @Test
    public void localFolderChosenInTheBrowserBecomesAPodcastOfItsMediaFiles() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Harbor Tapes");
        // One .mp3 file and one .txt file are created. The final count of one episode shows only
        // media files are taken.
        folder.mkdirs();
        File tape = new File(folder, "tape-1.mp3");
        tape.createNewFile();
        new File(folder, "notes.txt").createNewFile();
        // Gives the tape a title tag, which becomes the episode title checked at the end.
        ShadowMediaMetadataRetriever.addMetadata(tape.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_TITLE, "First tape");

        Activity main = AppStarter.start();
        addFrom(main, R.id.action_add_virtual_feed);
        Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
        assertTrue(input instanceof AddVirtualPodcastInputActivity);
        assertLabelled(input, R.id.edtxtName, R.id.edtxtURL, R.id.edtxtArtist, R.id.edtxtDescription,
                R.id.btnSave, R.id.btnCancel, R.id.btnIncludeFolder, R.id.chkRecurseSubdirectories);
        ImageView browse = (ImageView) input.findViewById(R.id.imgBrowse);
        assertTrue(browse.getDrawable() != null && browse.isShown() && browse.getHeight() > 0);
        ((EditText) input.findViewById(R.id.edtxtName)).setText("Harbor Tapes");
        input.findViewById(R.id.imgBrowse).performClick();
        AppStarter.idle(Duration.ofMillis(100));
        Dialog browser = ShadowDialog.getLatestDialog();
        ListView folders = (ListView) browser.findViewById(R.id.file_folders);
        int at = -1;
        // No break, so the last row mentioning the folder wins.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (String.valueOf(folders.getAdapter().getItem(i)).contains("Harbor Tapes")) {
                at = i;
            }
        }
        // Clicking the row enters that folder; the select button then chooses the folder currently
        // shown.
        folders.performItemClick(null, at, at);
        AppStarter.idle(Duration.ofMillis(100));
        browser.findViewById(R.id.select_dir_button).performClick();
        input.findViewById(R.id.btnSave).performClick();
        AppStarter.idle(Duration.ofMillis(100));

        Podcast stored = DatabaseManager.INSTANCE.podDb.findByTitle("Harbor Tapes");
        // A local-folder podcast's URL is the absolute folder path with the "[@ipp]" prefix.
        assertEquals("[@ipp]" + folder.getAbsolutePath(), stored.getUrl());
        addFrom(main, R.id.action_refresh);
        waitFor(() -> FeedJobsTest.titles(stored.getDisplayName()).contains("First tape"));
        assertEquals(1, FeedJobsTest.titles(stored.getDisplayName()).size());
    }
}
