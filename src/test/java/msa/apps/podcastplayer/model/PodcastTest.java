package msa.apps.podcastplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.db.entity.PodcastRecord;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @Test
    public void aPodcastSurvivesItsOpmlRecord() {
        Podcast podcast = new Podcast();
        podcast.setTitle("Tech Talk");
        podcast.setImageUrl("http://127.0.0.1/feed.xml");
        podcast.setUrl("http://127.0.0.1/show");
        podcast.setSubtitle("http://127.0.0.1/small.png");
        podcast.setCustomTitle("http://127.0.0.1/large.png");
        podcast.setAuthor("Ann");
        podcast.setDownloadSettings(AuthConfig.create(AuthType.HTTP, "user", "secret"));
        podcast.setMediaType(FeedType.YOUTUBE);
        podcast.setVolume(1.5f);

        PodcastRecord record = podcast.toRecord();
        assertEquals("rss", record.getFormat());
        Podcast read = new Podcast(record);

        assertEquals("Tech Talk", read.getTitle());
        assertEquals("http://127.0.0.1/feed.xml", read.getFeedUrl());
        assertEquals("http://127.0.0.1/show", read.getWebsiteLink());
        assertEquals("http://127.0.0.1/large.png", read.getArtworkUrl());
        assertEquals("Ann", read.getAuthor());
        assertEquals(AuthType.HTTP, read.getAuthentication().getType());
        assertEquals("user", read.getAuthentication().getUsername());
        assertEquals("secret", read.getAuthentication().getPassword());
        assertEquals(FeedType.YOUTUBE, read.getMediaType());
        assertEquals(1.5f, read.getVolume(), 0f);
    }

    @Test
    public void withoutAFeedUrlTheRecordKeepsThePageUrl() {
        Podcast podcast = new Podcast();
        podcast.setUrl("http://127.0.0.1/show");
        PodcastRecord record = podcast.toRecord();
        assertEquals("http://127.0.0.1/show", record.getImageUrl());
        record.setUrl(null);
        assertEquals("http://127.0.0.1/show", new Podcast(record).getUrl());
    }

    @Test
    public void mergingKeepsOwnMetadataAndTakesTheOthersSettings() {
        Podcast mine = new Podcast();
        mine.setSubtitle("mine.png");
        Podcast imported = new Podcast();
        imported.setSubtitle("theirs.png");
        imported.setCustomTitle("theirs-large.png");
        imported.setAuthor("Bob");
        imported.setChanged(true);
        imported.setEpisodeLimit(7);
        imported.setTags("[1][2]");

        mine.mergeFrom(imported);

        assertEquals("mine.png", mine.getSubtitle());
        assertEquals("theirs-large.png", mine.getCustomTitle());
        assertEquals("Bob", mine.getAuthor());
        assertTrue(mine.isSubscribed());
        assertEquals(7, mine.getEpisodeLimit());
        assertEquals("[1][2]", mine.getSummary());
    }

    @Test
    public void theUuidFollowsTheDirectoryIdThenTheStorePage() {
        Podcast withId = new Podcast();
        withId.setFeedUrl("123456");
        withId.setUrl("https://itunes.apple.com/us/podcast/x/id999");
        assertEquals("123456", withId.getPodUuid());

        Podcast fromStore = new Podcast();
        fromStore.setUrl("https://itunes.apple.com/us/podcast/x/id999");
        assertEquals("999", fromStore.getPodUuid());

        Podcast plain = new Podcast();
        plain.setUrl("http://127.0.0.1/show");
        assertEquals("http://127.0.0.1/show", plain.getPodUuid());
        assertNull(Podcast.extractItunesId("http://127.0.0.1/id5"));
    }

    @Test
    public void httpLoginsGoIntoTheMarkedUrl() {
        AuthConfig auth = AuthConfig.create(AuthType.HTTP, "a b", "p@ss");
        assertEquals("[[sprnls]]a+b[[:]]p%40ss[[eprnls]]http://a+b:p%40ss@127.0.0.1/feed.xml",
                auth.toMarkedUrl("http://127.0.0.1/feed.xml"));
        assertEquals("http://a+b:p%40ss@127.0.0.1/feed.xml", auth.toUrlWithCredentials("http://127.0.0.1/feed.xml"));
        AuthConfig none = AuthConfig.create(AuthType.NONE, "a", "b");
        assertEquals("http://127.0.0.1/feed.xml", none.toMarkedUrl("http://127.0.0.1/feed.xml"));
    }
}
