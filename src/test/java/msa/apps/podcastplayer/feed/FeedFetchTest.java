/*
 * Checks feed reading end to end. A FeedServer rule answers three paths on the loopback address,
 * and ItunesApi.openFeedStream fetches one of them. The read helper then runs a namespace-aware
 * SAX parse with FeedParser as the handler. The tests read a fresh feed, replay a later copy
 * against what the first read stored, and fetch a Basic-auth feed with and without a login.
 */
package msa.apps.podcastplayer.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.utility.DateUtils2;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A feed served on 127.0.0.1, opened by ItunesApi.openFeedStream and read by FeedParser the way
 * PodcastLoader.parsePodcast does.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFetchTest {
    /**
     * Holds two audio episodes that are not in date order (13 Feb comes before 6 Feb) and an
     * image-only item dated between them; one episode gives its duration as bare seconds, the
     * other as mm:ss.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<title>Harbor Talk</title><description>Talk from the harbour.</description>"
            + "<itunes:author>Harbor Radio</itunes:author><itunes:image href=\"http://img.test/harbor.png\"/>"
            + "<item><title>Second tide</title><description>About the second tide.</description>"
            + "<pubDate>Tue, 13 Feb 2024 08:00:00 +0000</pubDate><guid isPermaLink=\"false\">ht-2</guid>"
            + "<itunes:duration>125</itunes:duration>"
            + "<enclosure url=\"http://media.test/ht-2.mp3\" length=\"2000\" type=\"audio/mpeg\"/></item>"
            + "<item><title>First tide</title><description>About the first tide.</description>"
            + "<pubDate>Tue, 06 Feb 2024 08:00:00 +0000</pubDate><guid isPermaLink=\"false\">ht-1</guid>"
            + "<itunes:duration>21:15</itunes:duration>"
            + "<enclosure url=\"http://media.test/ht-1.mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>"
            + "<item><title>Harbor photos</title><pubDate>Wed, 07 Feb 2024 08:00:00 +0000</pubDate>"
            + "<guid>ht-p</guid><enclosure url=\"http://media.test/ht-p.jpg\" type=\"image/jpeg\"/></item>"
            + "</channel></rss>";

    /** The feed a week later: a new episode, and the first one retitled. */
    static final String LATER = FEED
            .replace("<title>First tide</title>", "<title>First tide (remastered)</title>")
            .replace("<item><title>Second tide</title>", "<item><title>Third tide</title>"
                    + "<pubDate>Tue, 20 Feb 2024 08:00:00 +0000</pubDate><guid isPermaLink=\"false\">ht-3</guid>"
                    + "<enclosure url=\"http://media.test/ht-3.mp3\" length=\"3000\" type=\"audio/mpeg\"/></item>"
                    + "<item><title>Second tide</title>");

    /**
     * The members route compares the Authorization header with the Basic value built from reader
     * and s3cret, so only a request with exactly that login gets the feed; any other request gets
     * 401 with a Basic challenge.
     */
    @Rule
    public final FeedServer server = new FeedServer().feed("/open.xml", () -> FEED).feed("/later.xml", () -> LATER)
            .route("/members.xml", request -> Credentials.basic("reader", "s3cret").equals(request.getHeader("Authorization"))
                    ? new MockResponse().setBody(FEED)
                    : new MockResponse().setResponseCode(401).setHeader("WWW-Authenticate", "Basic realm=\"members\""));

    @Test
    public void feedIsReadIntoItsEpisodesOldestFirst() throws Exception {
        String url = server.url("/open.xml");
        FeedParser parser = parse(url, ItunesApi.openFeedStream(url, null, false));
        List<PodcastItem> episodes = parser.getEpisodes();

        // The image item has no audio or video enclosure and is left out.
        assertEquals(Arrays.asList("First tide", "Second tide"), titles(episodes));
        PodcastItem second = episodes.get(1);
        assertEquals("http://media.test/ht-2.mp3", second.getLink());
        assertEquals("About the second tide.", second.getShowNotes());
        assertEquals(DateUtils2.parseDate("Tue, 13 Feb 2024 08:00:00 +0000"), second.getPubTimestamp());
        // As asserted here, getDuration holds the enclosure length (2000) and getLinkUrl holds the
        // formatted duration: 125 seconds is 2 min 5 s, which gives "02:05", while "21:15" is kept
        // as written.
        assertEquals(2000, second.getDuration());
        assertEquals("02:05", second.getLinkUrl());
        assertEquals("21:15", episodes.get(0).getLinkUrl());
        // Going by these asserts, the parser's getTitle returns the channel description and
        // getLink returns the itunes:author text.
        assertEquals("Talk from the harbour.", parser.getTitle());
        assertEquals("Harbor Radio", parser.getLink());
        assertEquals("http://img.test/harbor.png", parser.getImageUrl());
    }

    @Test
    public void laterRefreshGivesOnlyTheNewEpisodeAndUpdatesTheChangedOne() throws Exception {
        String url = server.url("/open.xml");
        List<PodcastItem> stored = parse(url, ItunesApi.openFeedStream(url, null, false)).getEpisodes();
        // What PodcastLoader passes on the next refresh: the stored entries with their uuids, and
        // the newest stored date.
        LinkedHashMap known = new LinkedHashMap();
        for (PodcastItem item : stored) {
            known.put(item.getIdentity(), item.getUuid());
        }
        // Episodes come back oldest first, so the last stored one, Second tide of 13 Feb, has the
        // newest date.
        long newest = stored.get(stored.size() - 1).getPubTimestamp();

        String later = server.url("/later.xml");
        FeedParser parser = new FeedParser(later, known, newest, false, EpisodeKeySource.AutoDetect);
        read(parser, ItunesApi.openFeedStream(later, null, false));

        // Third tide (20 Feb) is unknown and newer, so it alone is listed; the unchanged Second
        // tide appears in neither list.
        assertEquals(Arrays.asList("Third tide"), titles(parser.getEpisodes()));
        // Despite its name, getNewEpisodes holds the known entry whose title changed, and that
        // entry keeps the uuid stored for it.
        List<PodcastItem> updates = parser.getNewEpisodes();
        assertEquals(Arrays.asList("First tide (remastered)"), titles(updates));
        assertEquals(stored.get(0).getUuid(), updates.get(0).getUuid());
    }

    @Test
    public void feedBehindBasicAuthIsReadWithTheLogin() throws Exception {
        String url = server.url("/members.xml");
        AuthConfig login = AuthConfig.create(AuthType.HTTP, "reader", "s3cret");

        // With the login the members route accepts the request, and the body parses to the two
        // audio episodes.
        InputStream in = ItunesApi.openFeedStream(url, login, false);
        assertNotNull(in);
        assertEquals(2, parse(url, in).getEpisodes().size());

        // Without a login the server answers 401, and openFeedStream returns null instead of a
        // stream.
        assertNull(ItunesApi.openFeedStream(url, null, false));
    }

    private static FeedParser parse(String url, InputStream in) throws Exception {
        // The parser starts with nothing to compare against: an empty map of known entries and -1
        // as the newest stored date.
        FeedParser parser = new FeedParser(url, new LinkedHashMap(), -1, false, EpisodeKeySource.AutoDetect);
        read(parser, in);
        return parser;
    }

    private static void read(FeedParser parser, InputStream in) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true); // as PodcastLoader reads feeds
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        // The parser is also registered as the lexical handler, so it receives lexical events such
        // as CDATA boundaries that a content handler alone does not get.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", parser);
        reader.parse(new InputSource(new InputStreamReader(in, "UTF-8")));
    }

    /**
     * Collects the titles in list order, so each assert on titles also checks the order.
     */
    private static List<String> titles(List<PodcastItem> items) {
        List<String> titles = new ArrayList<>();
        for (PodcastItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
