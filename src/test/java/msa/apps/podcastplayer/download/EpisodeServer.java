/*
 * Serves a two-episode RSS feed and the episodes' audio through MockWebServer, with this class as
 * its dispatcher. Each request other than the feed first runs a one-shot beforeAnswer hook, then
 * takes the next scripted response if there is one, or else answers from body: 412 for an If-Match
 * other than ETAG, a 206 partial answer from the Range start, or the whole file. subscribe stores
 * the podcast and loads the feed through the app's loader, so tests get real episode rows that
 * point at this server.
 */
package msa.apps.podcastplayer.download;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.feed.PodcastLoader;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model2.PodcastItem;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A podcast on 127.0.0.1: its feed (/feed.xml) lists two episodes whose files (/episode1.mp3,
 * /episode2.mp3) are served whole or from a byte range, with an ETag. Scripted answers to the
 * episode files go first.
 */
public class EpisodeServer extends Dispatcher {
    /**
     * Sent with every file answer; an If-Match holding any other value is refused.
     */
    public static final String ETAG = "\"episode-1\"";

    public final MockWebServer server = new MockWebServer();
    /**
     * Answers queued by tests, taken first in, first out, one for each request that is not for the
     * feed.
     */
    public final Deque<MockResponse> scripted = new ArrayDeque<>();
    /**
     * Both episode URLs serve these same 307200 bytes (300 × 1024), which is also the enclosure
     * length given in the feed.
     */
    public final byte[] body = new byte[300 * 1024];
    /**
     * Runs at most once, since dispatch clears it before running it on the server's thread.
     */
    public volatile Runnable beforeAnswer;

    public EpisodeServer() throws IOException {
        // A fixed seed gives the same content on every run; the server is started only after its
        // dispatcher is set.
        new Random(7).nextBytes(body);
        server.setDispatcher(this);
        server.start();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().equals("/feed.xml")) {
            return new MockResponse().setBody(feed());
        }
        Runnable r = beforeAnswer;
        beforeAnswer = null;
        if (r != null) {
            r.run();
        }
        // poll returns null on an empty queue, which falls through to the default answers.
        MockResponse next = scripted.poll();
        if (next != null) {
            return next;
        }
        String ifMatch = request.getHeader("If-Match");
        // A request with no If-Match header skips the check.
        if (ifMatch != null && !ifMatch.equals(ETAG)) {
            return new MockResponse().setResponseCode(412);
        }
        String range = request.getHeader("Range");
        if (range != null) {
            // Takes the number between "bytes=" and the dash as the start, so bytes=1024- gives
            // 1024; any end value is ignored and the rest of the file is sent.
            return episode(Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-'))), true);
        }
        return episode(0, false);
    }

    /** The episode file from byte from; a 206 answer when ranged. */
    public MockResponse episode(int from, boolean ranged) {
        // The body runs from offset from to the end, so from 1024 sends 306176 bytes.
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", "audio/mpeg")
                .setHeader("ETag", ETAG)
                .setBody(new Buffer().write(body, from, body.length - from));
        if (ranged) {
            // Content-Range gives the start, the last index and the total, for example bytes
            // 1024-307199/307200.
            response.setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        return response;
    }

    public String feedUrl() {
        return server.url("/feed.xml").toString();
    }

    /**
     * Second tide comes first and has the later date, so newest-first loading keeps it first.
     */
    private String feed() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>Harbor Talk</title><description>Talk from the harbour.</description>"
                + item("Second tide", "Tue, 13 Feb 2024 08:00:00 +0000", 1)
                + item("First tide", "Tue, 06 Feb 2024 08:00:00 +0000", 2)
                + "</channel></rss>";
    }

    /**
     * Episode n links to /episoden.mp3 on this server, with guid ht-n and the body's length.
     */
    private String item(String title, String date, int n) {
        return "<item><title>" + title + "</title><pubDate>" + date + "</pubDate><guid>ht-" + n + "</guid>"
                + "<enclosure url=\"" + server.url("/episode" + n + ".mp3") + "\" length=\"" + body.length
                + "\" type=\"audio/mpeg\"/></item>";
    }

    /**
     * Stores the podcast (with the login, if any) and fetches its episodes as a refresh does;
     * returns the episodes' uuids, "Second tide" first.
     */
    public List<String> subscribe(Context context, AuthConfig auth) {
        Podcast podcast = new Podcast("Harbor Radio", "Harbor Talk", feedUrl(), null, null, null);
        if (auth != null) {
            podcast.setDownloadSettings(auth);
        }
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        // Loads from the web with every episode, no display limit and newest first, so the
        // returned list follows the feed's date order.
        List<?> episodes = PodcastLoader.INSTANCE.loadPodcast(context, podcast, feedUrl(), LoadMethod.LOAD_WEB,
                false, EpisodeFilter.All, DisplayLimit.DISPLAY_ALL, SortOrder.NEWEST_FIRST, null);
        List<String> uuids = new ArrayList<>();
        for (Object episode : episodes) {
            uuids.add(((PodcastItem) episode).getEpisodeUuid());
        }
        return uuids;
    }

    /**
     * Shuts the mock server down; the tests call this from their teardown.
     */
    public void stop() throws IOException {
        server.shutdown();
    }
}
