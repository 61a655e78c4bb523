package msa.apps.podcastplayer.itunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import java.util.List;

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
 * Directory search and lookup against the directory stand-in (stubs/data/directory).
 */
@RunWith(RobolectricTestRunner.class)
public class ItunesApiTest {
    @Rule
    public final LocalDirectory directory = new LocalDirectory();

    @Test
    public void searchResultsBecomePodcastsWithTheDirectoryFieldMapping() {
        // "&" must reach the directory inside the term: sent bare, it would cut the term to "code"
        // and bring "Code Review Weekly" too.
        List<Podcast> found = ItunesApi.searchPodcasts("code & coffee", "us");

        assertEquals(1, found.size());
        Podcast p = found.get(0);
        assertEquals("Code & Coffee", p.getTitle());
        assertEquals("Brewed Bytes", p.getAuthor());
        assertEquals(directory.baseUrl() + "/feeds/1001.rss", p.getImageUrl());
        assertEquals("1001", p.getFeedIdentifier());
        assertEquals(directory.baseUrl() + "/us/podcast/code-coffee/id1001", p.getUrl());
        assertEquals(directory.baseUrl() + "/image/thumb/1001/60x60bb.png", p.getSubtitle());
        assertEquals(directory.baseUrl() + "/image/thumb/1001/600x600bb.png", p.getCustomTitle());
        assertEquals(DateUtils2.parseDate("2024-03-04T07:00:00Z"), p.getLastEpisodeDate());
    }

    @Test
    public void lookupByIdFindsTheFeedOnlyInStorefrontsCarryingIt() {
        Podcast anywhere = ItunesApi.lookupPodcast("1004", null);
        assertNotNull(anywhere);
        assertEquals("Westminster Hour", anywhere.getTitle());
        assertEquals("Thames Radio", anywhere.getAuthor());
        assertEquals(directory.baseUrl() + "/feeds/1004.rss", anywhere.getImageUrl());
        assertNotNull(ItunesApi.lookupPodcast("1004", "gb"));

        // An empty result list in the US storefront ends in null.
        assertNull(ItunesApi.lookupPodcast("1004", "us"));
    }

    @Test
    public void searchAnsweredWithAnHttpErrorGivesNull() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(503));
        server.start();
        try {
            System.setProperty("directory.base.url", server.url("/").toString().replaceAll("/$", ""));
            assertNull(ItunesApi.searchPodcasts("coffee", "us"));
        } finally {
            server.shutdown();
        }
    }
}
