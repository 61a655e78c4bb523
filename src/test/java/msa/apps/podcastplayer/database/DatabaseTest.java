/*
 * Exercises the podcast, episode, playlist, download and play-history tables through the
 * DatabaseManager singleton. Each test starts from FreshDatabase.open and closes the shared handle
 * afterwards, so rows do not carry over between tests. The podcast and episode helpers build rows
 * whose values are tied to a short uuid, so a read-back can tell which row each value came from,
 * and storeThreeEpisodes gives the playlist, played-state and download tests a common set of three
 * episodes.
 */
package msa.apps.podcastplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import msa.apps.podcastplayer.feed.EpisodeFilter;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    /**
     * Recreates the database and reinitialises DatabaseManager, so each test sees only the rows it
     * inserts.
     */
    @Before
    public void openFreshDatabase() {
        context = RuntimeEnvironment.getApplication();
        FreshDatabase.open(context);
    }

    @After
    public void close() {
        // Closing the static handle lets the next test's openFreshDatabase reopen from scratch.
        DatabaseManager.database.close();
    }

    private static Podcast podcast(String uuid, String title) {
        Podcast podcast = new Podcast("Author", title, "itunes:" + uuid, "http://feed/" + uuid, "http://img/" + uuid, "site");
        podcast.setDisplayName(uuid);
        podcast.setChanged(true);
        return podcast;
    }

    private static PodcastItem episode(String podcastUuid, String uuid, String title, long pubDate) {
        PodcastItem item = new PodcastItem();
        item.setMediaType(uuid);
        item.setUrl(podcastUuid);
        item.setTitle(title);
        item.setGuidLink("http://media/" + uuid + ".mp3");
        item.setSubtitle("Mon, 01 Jan 2018 10:00:00 GMT");
        item.setPubDate(pubDate);
        item.setItemStatus(MediaType.AUDIO);
        item.setThumbnail("guid-" + uuid);
        item.setBookmarkPosition(1800);
        return item;
    }

    /**
     * Keeps list order, so assertions on the result check order as well as membership.
     */
    private static List<String> uuids(List<? extends PodcastItem> items) {
        List<String> uuids = new ArrayList<>();
        for (PodcastItem item : items) {
            uuids.add(item.getUuid());
        }
        return uuids;
    }

    @Test
    public void firstOpenCreatesTheSchema() {
        // sqlite_master lists every table in the file, so containsAll allows extra tables but
        // requires each named one.
        Cursor cursor = DatabaseManager.query("SELECT name FROM sqlite_master WHERE type='table'", null);
        HashSet<String> tables = new HashSet<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.containsAll(Arrays.asList("podV2", "episode", "download", "playlistV2",
                "playlist_tag", "play_history", "play_queue", "json")));
        assertEquals(30, DatabaseManager.database.getVersion());
        // The episode rows have the 27 columns the readers count on.
        cursor = DatabaseManager.query("SELECT * FROM episode", null);
        // The column count of a SELECT * cursor must equal getColumnOffset, so adding a column to
        // the table without changing that offset makes this assertion fail.
        assertEquals(DatabaseManager.INSTANCE.episodeDb.getColumnOffset(), cursor.getColumnCount());
        cursor.close();
    }

    @Test
    public void podcastsAreStoredAndReadBack() {
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast("p1", "Bob's Show"), false);
        Podcast stored = DatabaseManager.INSTANCE.podDb.findByUuid("p1");
        assertNotNull(stored);
        assertEquals("Bob's Show", stored.getTitle());
        assertEquals("http://feed/p1", stored.getImageUrl());
        // The changed flag set by the podcast helper survives the round trip.
        assertTrue(stored.isChanged());
        // A title holding a quote is looked up as a value, not as SQL.
        assertEquals("p1", DatabaseManager.INSTANCE.podDb.findByTitle("Bob's Show").getDisplayName());
        assertEquals("Bob's Show", DatabaseManager.INSTANCE.podDb.getTitle("p1"));
        assertTrue(DatabaseManager.INSTANCE.podDb.isFavorite("p1"));
        // An unknown uuid yields null.
        assertNull(DatabaseManager.INSTANCE.podDb.findByUuid("p2"));
    }

    @Test
    public void removingATagKeepsTheOtherTags() {
        Podcast first = podcast("p1", "One");
        // The summary holds the tags as #-prefixed text: the first podcast has news and it's, the
        // second only it's.
        first.setSummary("#news#it's");
        Podcast second = podcast("p2", "Two");
        second.setSummary("#it's");
        DatabaseManager.INSTANCE.podDb.insertPodcasts(Arrays.asList(first, second));

        DatabaseManager.INSTANCE.podDb.removeTag("it's");

        // Removing it's from both podcasts leaves news as the only tag.
        assertEquals(Collections.singletonList("news"), DatabaseManager.INSTANCE.podDb.getAllTags());
    }

    @Test
    public void episodesAreStoredAndReadBack() {
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast("p1", "Show"), false);
        PodcastItem item = episode("p1", "e1", "It's episode one", 1000L);
        item.setFavorite(true);
        // insertEpisodes returns the rows it stored; both are new, so there are 2.
        List saved = DatabaseManager.INSTANCE.episodeDb.insertEpisodes(
                new ArrayList<>(Arrays.asList(item, episode("p1", "e2", "Two", 2000L))), "p1");
        assertEquals(2, saved.size());

        MediaItem read = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1");
        assertEquals("It's episode one", read.getTitle());
        assertEquals("p1", read.getUrl());
        assertEquals("http://media/e1.mp3", read.getLink());
        assertEquals("Mon, 01 Jan 2018 10:00:00 GMT", read.getSubtitle());
        assertEquals("guid-e1", read.getThumbnail());
        assertEquals(MediaType.AUDIO, read.getMediaType());
        // The pubDate given to the helper comes back unchanged as the timestamp, 1000 here.
        assertEquals(1000L, read.getPubTimestamp());
        assertEquals(1800L, read.getBookmarkPosition());
        assertTrue(read.isFavorite());
        // No download has been recorded, so the episode reads as not downloaded.
        assertFalse(read.isDownloaded());
        // The podcast's title comes along from the join.
        assertEquals("Show", read.getArtist());

        // The search text is matched as text: its quote does not break the query.
        List found = DatabaseManager.INSTANCE.episodeDb.getEpisodesByFilter("p1", EpisodeFilter.All,
                DisplayLimit.fromLimit(0), SortOrder.NEWEST_FIRST, "It's");
        assertEquals(Collections.singletonList("e1"), uuids(found));
        // Both are unplayed; the newer insert is listed first.
        assertEquals(Arrays.asList("e2", "e1"), DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids("p1", EpisodeFilter.Unplayed, 0));

        // The display name is written and read by uuid; a uuid with no row gives null.
        DatabaseManager.INSTANCE.episodeDb.setDisplayName("e2", "Bob's two");
        assertEquals("Bob's two", DatabaseManager.INSTANCE.episodeDb.getDisplayName("e2"));
        assertNull(DatabaseManager.INSTANCE.episodeDb.getDisplayName("missing"));
    }

    @Test
    public void aSecondInsertOfAnEpisodeIsIgnored() {
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast("p1", "Show"), false);
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(new ArrayList<>(Collections.singletonList(episode("p1", "e1", "One", 1L))), "p1");
        // A row whose uuid already exists is skipped, not updated: nothing is returned and the
        // first title stays.
        List again = DatabaseManager.INSTANCE.episodeDb.insertEpisodes(
                new ArrayList<>(Collections.singletonList(episode("p1", "e1", "Changed", 1L))), "p1");
        assertTrue(again.isEmpty());
        assertEquals("One", DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1").getTitle());
    }

    /**
     * Inserts e1, e2 and e3 in that order with dates 3000, 1000 and 2000, so insert order and date
     * order differ.
     */
    private void storeThreeEpisodes() {
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast("p1", "Show"), false);
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(new ArrayList<>(Arrays.asList(
                episode("p1", "e1", "One", 3000L), episode("p1", "e2", "Two", 1000L), episode("p1", "e3", "Three", 2000L))), "p1");
    }

    @Test
    public void addingToAnotherPlaylistMovesTheItem() {
        storeThreeEpisodes();
        PlaylistDb playlists = DatabaseManager.INSTANCE.playlistDb;
        // Both rows join playlist 0; adding e1 again under tag 7 takes it out of playlist 0
        // instead of adding a second entry.
        playlists.addItems(Arrays.asList(new PlaylistRef("e1", 0L), new PlaylistRef("e2", 0L)));
        playlists.addItems(Collections.singletonList(new PlaylistRef("e1", 7L)));

        assertEquals(Collections.singletonList("e2"), uuids(playlists.getItems(PlaylistSortOrder.MANUALLY, false, 0L)));
        assertEquals(Collections.singletonList("e1"), uuids(playlists.getItems(PlaylistSortOrder.MANUALLY, false, 7L)));
        // getTagIds lists the tags holding e1; its first entry is now 7.
        assertEquals(7L, playlists.getTagIds("e1")[0]);
    }

    @Test
    public void savedPositionsReorderThePlaylist() {
        storeThreeEpisodes();
        PlaylistDb playlists = DatabaseManager.INSTANCE.playlistDb;
        playlists.addItems(Arrays.asList(new PlaylistRef("e1", 0L), new PlaylistRef("e2", 0L), new PlaylistRef("e3", 0L)));
        // Read in manual order, so items 0 and 2 are e1 and e3.
        List<TimedItem> items = playlists.getItems(PlaylistSortOrder.MANUALLY, false, 0L);
        // Swap the first and the last item, as a drag in the list does.
        int first = items.get(0).getIndex();
        items.get(0).setIndex(items.get(2).getIndex());
        items.get(2).setIndex(first);
        // Only the two changed rows are saved; e2 keeps its index, which already lies between the
        // two swapped ones.
        playlists.saveItems(Arrays.asList(items.get(0), items.get(2)), false);

        assertEquals(Arrays.asList("e3", "e2", "e1"), uuids(playlists.getItems(PlaylistSortOrder.MANUALLY, false, 0L)));
    }

    @Test
    public void whatPlaysNextComesAfterTheFinishedEpisode() {
        storeThreeEpisodes();
        // Queued as e1, e2, e3 on playlist 0.
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("e1", 0L), new PlaylistRef("e2", 0L), new PlaylistRef("e3", 0L)));

        // For an episode in the playlist, only what follows it is returned, so after e2 comes just
        // e3.
        assertEquals(Collections.singletonList("e3"), uuids(PlaylistManager.INSTANCE.getPlaylistForPlayback("e2", 0L)));
        // An episode outside the playlist is followed by the whole playlist.
        assertEquals(Arrays.asList("e1", "e2", "e3"), uuids(PlaylistManager.INSTANCE.getPlaylistForPlayback("other", 0L)));

        // The finished episode moves to the played playlist; the list read before the move still
        // tells what followed it.
        PlaylistManager.INSTANCE.loadPlaylist("e1", 0L);
        PlaylistManager.INSTANCE.createPlaylist("e1");
        assertEquals(Arrays.asList("e2", "e3"), uuids(PlaylistManager.INSTANCE.getPlaylistForPlayback("e1", 0L)));
        assertEquals(Arrays.asList("e2", "e3"), new ArrayList<>(PlaylistManager.INSTANCE.getPlaylistItems(0L)));
        assertEquals(Collections.singletonList("e1"), new ArrayList<>(PlaylistManager.INSTANCE.getPlaylistItems(1L)));
        // The played playlist is not counted.
        assertEquals(2, PlaylistManager.INSTANCE.getPlaylistIndex());
    }

    @Test
    public void playedStateAndHiddenEpisodes() {
        storeThreeEpisodes();
        EpisodeDatabase episodes = DatabaseManager.INSTANCE.episodeDb;
        // Stores 120000 as the played time and 100 as the played state of e1; both read back
        // unchanged and e1 drops out of the unplayed list.
        episodes.updatePlayedState("e1", 120000, 100);
        assertEquals(120000, episodes.getPlayedTime("e1"));
        assertEquals(100, episodes.getPlayedState("e1"));
        assertEquals(Arrays.asList("e3", "e2"), episodes.getEpisodeUuids("p1", EpisodeFilter.Unplayed, 0));
        // The unplayed count agrees with the two uuids listed above.
        assertEquals(2, episodes.getUnplayedCountForPodcast("p1"));

        // Hiding e2 moves it into the Deleted filter and out of Unplayed, leaving e3 there alone.
        episodes.setHiddenForAll(Collections.singletonList("e2"), true);
        assertEquals(Collections.singletonList("e2"), episodes.getEpisodeUuids("p1", EpisodeFilter.Deleted, 0));
        assertEquals(Collections.singletonList("e3"), episodes.getEpisodeUuids("p1", EpisodeFilter.Unplayed, 0));
    }

    @Test
    public void downloadsAreQueuedOnceAndReadWithTheirEpisode() {
        storeThreeEpisodes();
        DownloadDatabase downloads = DatabaseManager.INSTANCE.downloadDb;
        // addDownloads takes varargs and returns only the uuids it queued; the set comparison lets
        // their order vary.
        String[] added = downloads.addDownloads("e1", "e2", "unknown");
        // An uuid with no episode row is not queued.
        assertEquals(new HashSet<>(Arrays.asList("e1", "e2")), new HashSet<>(Arrays.asList(added)));
        // Queuing e1 again adds nothing, and the count stays at the two queued first.
        assertEquals(0, downloads.addDownloads("e1").length);
        assertEquals(2, downloads.getCount());

        // The queued row is joined to its episode, so the title of e2 comes along.
        assertEquals("Two", downloads.getEpisodesByUuid("e2")[0].getTitle());
        assertEquals("e2", downloads.getEpisodesByUuid("e2")[0].getUuid());
        // A download that was just queued reads progress 0; a uuid never queued gives -1.
        assertEquals(0, downloads.getDownloadProgress("e2"));
        assertEquals(-1, downloads.getDownloadProgress("e3"));
    }

    @Test
    public void historyRecordsEachEpisodeOnce() {
        PlayHistoryDb history = DatabaseManager.INSTANCE.playHistoryDb;
        history.add("e1", 10L);
        history.add("e2", 20L);
        // A second add for e1 still leaves one row per episode, so the count stays 2.
        history.add("e1", 30L);
        assertEquals(2, history.queryCount());
        assertEquals(Arrays.asList("e2", "e1"), new ArrayList<>(history.getUuids()));
        // clear empties the history, bringing the count to 0.
        history.clear();
        assertEquals(0, history.queryCount());
    }
}
