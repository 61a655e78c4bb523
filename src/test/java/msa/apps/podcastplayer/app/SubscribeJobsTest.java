package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravilin.app.AppStarter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.AndroidSaxParserFactory;
import msa.apps.podcastplayer.model.Podcast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J3: subscribing by feed URL, from the main screen's "add by URL" button or a feed link, with the
 * feed served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobsTest {
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<title>Harbor Talk</title><description>Talk from the harbour.</description>"
            + "<itunes:author>Harbor Radio</itunes:author><itunes:image href=\"http://img.test/harbor.png\"/>"
            + "<item><title>First tide</title><pubDate>Tue, 06 Feb 2024 08:00:00 +0000</pubDate>"
            + "<guid>ht-1</guid><enclosure url=\"http://media.test/ht-1.mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>"
            + "</channel></rss>";

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        AndroidSaxParserFactory.install();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/harbor.xml")) {
                    return new MockResponse().setBody(FEED);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        AndroidSaxParserFactory.uninstall();
    }

    @Test
    public void feedUrlFetchedAndSubscribedIsListed() {
        Activity main = AppStarter.start();
        main.findViewById(R.id.reload_button).performClick();
        Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
        assertTrue(input instanceof UserPodcastInputActivity);
        String url = server.url("/harbor.xml").toString();

        ((EditText) input.findViewById(R.id.editTextURL_Fetch)).setText(url);
        input.findViewById(R.id.button_fetch_feed).performClick();
        View add = input.findViewById(R.id.button_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("Harbor Talk", text(input, R.id.editTextName));
        assertEquals("Harbor Radio", text(input, R.id.editTextUsername));
        add.performClick();
        AppStarter.idle(Duration.ofMillis(100));

        assertTrue(input.isFinishing());
        Podcast stored = DatabaseManager.INSTANCE.podDb.findByTitle("Harbor Talk");
        assertNotNull(stored);
        assertEquals(url, stored.getFeedUrl());
        assertTrue(stored.isSubscribed());

        shadowOf(main).receiveResult(input.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Harbor Talk"));
    }

    @Test
    public void feedLinkOpensTheInputAndFetchesAtOnce() {
        String url = server.url("/harbor.xml").toString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http:", "feed:")));
        Activity input = AppStarter.start(link, Duration.ofMillis(100));
        View add = input.findViewById(R.id.button_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(url, text(input, R.id.editTextFeedURL));
        assertEquals("Harbor Talk", text(input, R.id.editTextName));
    }

    @Test
    public void emptyUrlFetchesNothingAndFeedAnswering404AddsNothing() {
        Activity main = AppStarter.start();
        main.findViewById(R.id.reload_button).performClick();
        Activity input = AppStarter.startNext(main, Duration.ofMillis(100));
        View progress = input.findViewById(R.id.loading_bar_layout);
        input.findViewById(R.id.button_fetch_feed).performClick();
        assertEquals(View.GONE, progress.getVisibility());
        AppStarter.idle(Duration.ofMillis(100));

        String url = server.url("/gone.xml").toString();
        ((EditText) input.findViewById(R.id.editTextURL_Fetch)).setText(url);
        input.findViewById(R.id.button_fetch_feed).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(server.getRequestCount() > 0);
        assertEquals(View.GONE, input.findViewById(R.id.button_add).getVisibility());
        assertTrue(input.findViewById(R.id.button_fetch_feed).isShown());
        assertFalse(DatabaseManager.INSTANCE.podDb.getPodcastUrls(false).contains(url));
    }

    /** True if a shown text view under root reads the text. */
    static boolean shows(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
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

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; background tasks post their results to it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
