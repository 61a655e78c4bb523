/*
 * PodcastCatalog.Instance.loadTopPodcasts is called with a country, chart, limit and genre against
 * the chart feed served by the LocalDirectory rule. The tests check how entries become Podcast
 * objects and in what order. Failures are told apart by kind: an HTTP error status comes out as
 * FileNotFoundException, and an answer that is no chart feed comes out as FeedException. The last
 * test points the directory.base.url system property at its own MockWebServer, to control both
 * response bodies and to read the request path.
 */
package msa.apps.podcastplayer.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;


import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.feed.FeedException;
import msa.apps.podcastplayer.itunes.PodcastGenre;
import msa.apps.podcastplayer.itunes.TopChart;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.DateUtils2;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.directory.LocalDirectory;

/**
 * Top charts by country and genre from the directory stand-in's chart feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastCatalogTest {
    @Rule
    public final LocalDirectory directory = new LocalDirectory();

    @Test
    public void genreChartGivesPodcastsInRankOrder() throws Exception {
        // A limit of 2 yields exactly the first two ranked entries.
        List<Podcast> chart = PodcastCatalog.Instance.loadTopPodcasts("us", TopChart.TopPodcast, 2,
                PodcastGenre.Podcast_Technology);

        assertEquals(Arrays.asList("Code & Coffee", "Code Review Weekly"), titles(chart));
        Podcast first = chart.get(0);
        assertEquals("Brewed Bytes", first.getAuthor());
        assertEquals("1001", first.getFeedIdentifier());
        // The entry's page URL, its two artwork sizes and its date land in url, subtitle,
        // customTitle and lastEpisodeDate.
        assertEquals(directory.baseUrl() + "/us/podcast/code-coffee/id1001", first.getUrl());
        assertEquals(directory.baseUrl() + "/image/thumb/1001/60x60bb.png", first.getSubtitle());
        assertEquals(directory.baseUrl() + "/image/thumb/1001/170x170bb.png", first.getCustomTitle());
        assertEquals(DateUtils2.parseDate("2024-03-04T07:00:00Z"), first.getLastEpisodeDate());
    }

    @Test
    public void allGenresChartFollowsTheCountry() throws Exception {
        List<Podcast> chart = PodcastCatalog.Instance.loadTopPodcasts("gb", TopChart.TopPodcast, 3,
                PodcastGenre.Podcast_All);

        assertEquals(Arrays.asList("Westminster Hour", "Code & Coffee", "Stand-Up Sundays"), titles(chart));
    }

    @Test
    public void httpErrorIsFileNotFound() throws Exception {
        try {
            // The directory answers this country code with an error status.
            PodcastCatalog.Instance.loadTopPodcasts("usa", TopChart.TopPodcast, 25, PodcastGenre.Podcast_All);
            fail("no FileNotFoundException");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void answerThatIsNoChartFeedIsFeedException() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two bodies are queued, an HTML page and XML cut off mid-entry, one for each pass of the
        // loop below.
        server.enqueue(new MockResponse().setBody("<html><body>Maintenance</body></html>"));
        server.enqueue(new MockResponse().setBody("<feed><entry><im:name>Broken"));
        server.start();
        try {
            // The trailing slash is stripped so that base plus path gives a single slash:
            // host:port/ becomes host:port.
            System.setProperty("directory.base.url", server.url("/").toString().replaceAll("/$", ""));
            for (int i = 0; i < 2; i++) {
                try {
                    PodcastCatalog.Instance.loadTopPodcasts("us", TopChart.TopPodcast, 25, PodcastGenre.Podcast_Art);
                    fail("no FeedException");
                } catch (FeedException expected) {
                }
            }
            // The first recorded request shows the URL shape: country, limit, the genre's code,
            // then xml.
            assertEquals("/us/rss/toppodcasts/limit=25/genre=1301/xml", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    private static List<String> titles(List<Podcast> podcasts) {
        List<String> titles = new ArrayList<>();
        for (Podcast p : podcasts) {
            titles.add(p.getTitle());
        }
        return titles;
    }
}
