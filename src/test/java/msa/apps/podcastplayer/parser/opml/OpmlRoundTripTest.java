/*
 * Writes podcasts to OPML with OpmlWriter and reads them back with OpmlParser. It then checks that
 * feeds nested in outline trees written by other players are found, and that malformed XML yields
 * null. Records leave through Podcast.toRecord and come back through the Podcast(record)
 * constructor, so all comparisons are made on Podcast getters.
 */
package msa.apps.podcastplayer.parser.opml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.db.entity.PodcastRecord;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.MediaType;
import msa.apps.podcastplayer.model.Podcast;

@RunWith(RobolectricTestRunner.class)
public class OpmlRoundTripTest {

    @Test
    public void exportedSubscriptionsImportAsTheSamePodcasts() throws Exception {
        // The author and title carry an ampersand, angle brackets, quotes and non-ASCII letters,
        // and the feed URL has an ampersand in its query. The writer must escape all of these and
        // the parser must restore them.
        Podcast news = new Podcast("Radio & Co", "News <daily> \"now\" – été", "https://itunes.example/id123",
                "http://127.0.0.1/feeds/news.rss?a=1&b=2", "http://127.0.0.1/art/news.png", "All the news");
        news.setCustomTitle("http://127.0.0.1/art/news-large.png");
        news.setFeedUrl("123");
        Podcast video = new Podcast("Channel", "Video show", "http://127.0.0.1/watch", "http://127.0.0.1/feeds/video.xml",
                null, null);
        // This podcast carries HTTP credentials, a volume above 1 and enum values different from
        // the first podcast's, so the file has to hold those settings as well.
        video.setDownloadSettings(AuthConfig.create(AuthType.HTTP, "user", "secret"));
        video.setMediaType(FeedType.YOUTUBE);
        video.setFeedType(MediaType.Video);
        video.setVolume(1.5f);

        // As OpmlExportTask does: the writer over the file's stream is neither flushed nor closed.
        List<PodcastRecord> exported = new ArrayList<>();
        for (Podcast p : Arrays.asList(news, video)) {
            exported.add(p.toRecord());
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        OpmlWriter.write(exported, new OutputStreamWriter(file, StandardCharsets.UTF_8));

        List<PodcastRecord> imported = OpmlParser.parse(
                new InputStreamReader(new ByteArrayInputStream(file.toByteArray()), StandardCharsets.UTF_8));
        // Records come back in export order, so index i pairs each imported record with the
        // podcast it came from.
        assertEquals(2, imported.size());
        for (int i = 0; i < 2; i++) {
            Podcast before = i == 0 ? news : video;
            Podcast after = new Podcast(imported.get(i));
            assertEquals(before.getTitle(), after.getTitle());
            assertEquals(before.getAuthor(), after.getAuthor());
            assertEquals(before.getUrl(), after.getUrl());
            assertEquals(before.getImageUrl(), after.getImageUrl());
            assertEquals(before.getSubtitle(), after.getSubtitle());
            assertEquals(before.getCustomTitle(), after.getCustomTitle());
            assertEquals(before.getWebsite(), after.getWebsite());
            assertEquals(before.getFeedIdentifier(), after.getFeedIdentifier());
            assertEquals(before.getMediaType(), after.getMediaType());
            assertEquals(before.getFeedType(), after.getFeedType());
            // A delta of zero demands the exact float back, here 1.5 for the second podcast.
            assertEquals(before.getVolume(), after.getVolume(), 0f);
            assertEquals(before.getDownloadSettings().getType(), after.getDownloadSettings().getType());
            assertEquals(before.getDownloadSettings().getLogin(), after.getDownloadSettings().getLogin());
            assertEquals(before.getDownloadSettings().getPassword(), after.getDownloadSettings().getPassword());
        }
    }

    @Test
    public void otherPlayersListsGiveTheirFeedsAtAnyDepth() {
        String opml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<opml version=\"2.0\"><head><title>x</title></head><body>"
                + "<outline text=\"Tech\">"
                + "<outline type=\"rss\" text=\"Show one\" xmlUrl=\" http://127.0.0.1/one.rss \" htmlUrl=\"http://127.0.0.1/one\"/>"
                + "<outline text=\"no feed\" htmlUrl=\"http://127.0.0.1/page\"/>"
                + "</outline>"
                + "<outline text=\"Show two\" title=\"Show 2\" xmlurl=\"http://127.0.0.1/two.rss\"/>"
                + "</body></opml>";
        // Outlines are searched at every depth, and only those with a feed address give a record;
        // the Tech group and the page-only outline give none.
        List<PodcastRecord> records = OpmlParser.parse(new StringReader(opml));

        assertEquals(2, records.size());
        Podcast one = new Podcast(records.get(0));
        assertEquals("Show one", one.getTitle());
        // The spaces around the xmlUrl value are trimmed, and this getter returns that feed
        // address for a parsed record.
        assertEquals("http://127.0.0.1/one.rss", one.getImageUrl());
        assertEquals("http://127.0.0.1/one", one.getUrl());
        Podcast two = new Podcast(records.get(1));
        // With both attributes present the title is used rather than the text, and the lower-case
        // xmlurl attribute is accepted too.
        assertEquals("Show 2", two.getTitle());
        // with no web address the feed address stands in (Podcast(record))
        assertEquals("http://127.0.0.1/two.rss", two.getUrl());
        // This outline has no type attribute, and it comes back as FeedType.PODCAST.
        assertEquals(FeedType.PODCAST, two.getMediaType());
    }

    @Test
    public void aFileThatIsNotXmlGivesNoList() {
        // The outline and body tags are never closed, so parsing fails and the result is null
        // rather than a partial or empty list.
        assertNull(OpmlParser.parse(new StringReader("<opml><body><outline xmlUrl=\"http://a\"></body>")));
    }
}
