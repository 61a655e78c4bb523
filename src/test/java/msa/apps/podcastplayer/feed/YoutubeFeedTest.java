/*
 * Before each test, starts YouTubeFeedServer on a free port, serving files from
 * stubs/data/youtube, and points the youtube.base.url system property at it so YouTubeClient and
 * YoutubeFeed fetch from there. After each test the property is cleared and the server stopped.
 * The tests look up a channel from a user URL, read a channel feed that skips an already-known
 * video, and read a playlist feed.
 */
package msa.apps.podcastplayer.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.youtube.api.FeedCategory;
import msa.apps.podcastplayer.youtube.api.VideoEntry;
import msa.apps.podcastplayer.youtube.api.YouTubeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.youtube.YouTubeFeedServer;

/**
 * YouTube channels and playlists as podcasts, read from the YouTube feed stand-in
 * (stubs/data/youtube).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeFeedTest {
    private static final String CHANNEL = "UCa1b2c3d4e5f6g7h8i9j0kL";
    private HttpServer youtube;

    @Before
    public void startYoutube() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address.
        youtube = YouTubeFeedServer.start(0, Paths.get("stubs/data/youtube"));
        System.setProperty("youtube.base.url", "http://127.0.0.1:" + youtube.getAddress().getPort());
    }

    @After
    public void stopYoutube() {
        // The property is process-wide, so it is cleared to keep later tests from reaching this
        // server once it has stopped.
        System.clearProperty("youtube.base.url");
        youtube.stop(0);
    }

    @Test
    public void channelFoundByUserNameIsOneSourceEntry() {
        List<VideoEntry> found = YouTubeClient.fetchChannel("https://www.youtube.com/user/makerbench");

        assertEquals(1, found.size());
        VideoEntry channel = found.get(0);
        assertEquals("Maker Bench", channel.getTitle());
        // The channel comes back as one entry whose video id is the Channels prefix joined to the
        // channel id, and whose thumbnail comes from one of the channel's videos.
        assertEquals(FeedCategory.Channels.getPrefix() + CHANNEL, channel.getVideoId());
        assertTrue(channel.getThumbnailUrl().endsWith("/vi/mkBench0004/hqdefault.jpg"));

        // An unknown playlist id gives an empty list rather than an exception.
        assertTrue(YouTubeClient.fetchPlaylists("PLnoSuchPlaylist0000").isEmpty());
    }

    @Test
    public void channelFeedGivesTheUnknownVideosOldestFirst() {
        MediaEntry known = new MediaEntry();
        known.setGuidLink("mkBench0001");
        // mkBench0001 is in the known list, so that video is left out of the episodes.
        List<MediaEntry> pending = new ArrayList<>(Arrays.asList(known));

        YoutubeFeed feed = new YoutubeFeed("https://www.youtube.com/feeds/videos.xml?channel_id=" + CHANNEL,
                pending, 0);
        List<PodcastItem> episodes = feed.getEpisodes();

        assertEquals(Arrays.asList("Building a workbench", "Shop tour 2024", "Glue-ups without clamps"),
                titles(episodes));
        // For YouTube items, both the link and the uuid hold the bare video id.
        PodcastItem last = episodes.get(2);
        assertEquals("mkBench0004", last.getLink());
        assertEquals("mkBench0004", last.getUuid());
        assertEquals(ItemKind.YouTube, last.getKind());
        assertEquals(MediaType.VIDEO, last.getMediaType());
        assertEquals(DateUtils2.parseDate("2024-02-19T15:00:00+00:00"), last.getPubTimestamp());
        assertEquals("Tricks for gluing when clamps run out.", last.getShowNotes());
    }

    @Test
    public void playlistFeedKeepsThePlaylistsVideos() {
        // The known list is empty, so no video of the playlist is skipped.
        YoutubeFeed feed = new YoutubeFeed("https://www.youtube.com/playlist?list=PLmk01workshopBasics42",
                new ArrayList<MediaEntry>(), 0);

        assertEquals(Arrays.asList("Sharpening a chisel", "Building a workbench", "Glue-ups without clamps"),
                titles(feed.getEpisodes()));
    }

    private static List<String> titles(List<PodcastItem> items) {
        List<String> titles = new ArrayList<>();
        for (PodcastItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
