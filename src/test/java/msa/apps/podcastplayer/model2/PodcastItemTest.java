/*
 * Exercises the PodcastItem copy constructor, the JSON that stores user chapters, the choice
 * between show notes and description, the fallback for the publication timestamp, ordering by
 * download status, and the artwork choice of MediaItem. Every test builds its items in memory with
 * setters, so no database is involved.
 */
package msa.apps.podcastplayer.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.model2.chapters.UserChapter;

@RunWith(RobolectricTestRunner.class)
public class PodcastItemTest {

    @Test
    public void copiesKeepTheirOwnFieldsButShareTheChapterList() {
        PodcastItem item = new PodcastItem();
        item.setTitle("Episode 1");
        item.setUuid("uuid-1");
        List<Chapter> chapters = new LinkedList<>();
        item.setUserChapters(chapters);

        PodcastItem copy = new PodcastItem(item);
        copy.setTitle("Renamed");
        copy.setUuid("uuid-2");

        assertEquals("Episode 1", item.getTitle());
        assertEquals("uuid-1", item.getUuid());
        // After its uuid changes, the copy's identity is a different object from the original's.
        assertNotSame(item.getIdentity(), copy.getIdentity());
        // The copy holds the very same list object, so a chapter added through one item appears in
        // the other.
        assertSame(chapters, copy.getUserChapters());
    }

    @Test
    public void userChaptersSurviveTheStoredJson() {
        PodcastItem item = new PodcastItem();
        List<Chapter> chapters = new ArrayList<>(Arrays.asList(
                new UserChapter(90000, "Second"), new UserChapter(1000, "First")));
        // Sorting puts the chapter at 1000 before the one at 90000, the order the assertions
        // expect after the round trip.
        Collections.sort(chapters);
        item.setUserChapters(chapters);

        PodcastItem loaded = new PodcastItem();
        // The JSON written by getChaptersJson is read back on a fresh item through
        // setChapterMarkers.
        loaded.setChapterMarkers(item.getChaptersJson());

        List<Chapter> read = loaded.getUserChapters();
        assertEquals(2, read.size());
        assertEquals("First", read.get(0).getTitle());
        assertEquals(1000, read.get(0).getPosition());
        assertEquals("Second", read.get(1).getTitle());
        assertEquals(90000, read.get(1).getPosition());
    }

    @Test
    public void chaptersOfOtherKindsAreNotReadAsUserChapters() throws Exception {
        String json = "{\"user_chapters\":[{\"type\":1,\"title\":\"id3\",\"start\":5},"
                + "{\"type\":0,\"title\":\"mine\",\"start\":7}]}";
        // Only entries of type 0 become user chapters. The type 1 entry keeps its place as null,
        // so the list still holds two entries, with the match at index 1.
        List<Chapter> read = new PodcastItem().parseChapters(json);
        assertEquals(2, read.size());
        assertNull(read.get(0));
        assertEquals("mine", read.get(1).getTitle());
        // A null entry is dropped when the list is written back.
        PodcastItem item = new PodcastItem();
        item.setUserChapters(read);
        assertEquals("{\"user_chapters\":[{\"type\":0,\"title\":\"mine\",\"start\":7}]}", item.getChaptersJson());
    }

    @Test
    public void theLongerDescriptionWinsAndCdataIsUnwrapped() {
        PodcastItem item = new PodcastItem();
        item.setShowNotes("<![CDATA[<p>short</p>");
        item.setDescription("<b>a much longer description</b>");
        // Only the opening CDATA marker is present here, and it is stripped, leaving the inner
        // HTML.
        assertEquals("<p>short</p>", item.getShowNotesText(false));
        // The description is the longer of the two texts, so it is the one returned.
        assertEquals("<b>a much longer description</b>", item.getBestDescription(false));

        item.setShowNotes("line1\nline2");
        item.setDescription(null);
        // With no description the show notes are used. Passing false turns each newline into a
        // <br> tag, while true returns the text as stored.
        assertEquals("line1<br>line2", item.getBestDescription(false));
        assertEquals("line1\nline2", item.getBestDescription(true));
    }

    @Test
    public void aMissingTimestampIsReadFromTheDateText() {
        PodcastItem item = new PodcastItem();
        item.setPubDate("Mon, 01 Jan 2018 10:00:00 GMT");
        // With no timestamp set, the date text is parsed into epoch milliseconds.
        assertEquals(1514800800000L, item.getPubTimestamp());
        item.setPubDateInSeconds(42L);
        // Once a timestamp is set it is returned as is, with no parsing and no scaling.
        assertEquals(42L, item.getPubTimestamp());
    }

    @Test
    public void itemsSortByDownloadStatus() {
        PodcastItem a = new PodcastItem();
        a.setDownloadStatus(5);
        PodcastItem b = new PodcastItem();
        b.setDownloadStatus(2);
        List<PodcastItem> items = new ArrayList<>(Arrays.asList(a, b));
        // Items compare by download status, lowest first, so status 2 sorts before status 5.
        Collections.sort(items);
        assertSame(b, items.get(0));
        assertTrue(a.compareTo(b) > 0);
    }

    @Test
    public void podcastColumnsOfMediaItemsFeedTheArtworkChoice() {
        MediaItem item = new MediaItem();
        item.setPodcastImage("http://h/small.png");
        // With only the podcast image set, that image is the artwork.
        assertEquals("http://h/small.png", item.getArtworkUrl(false));
        item.setPodcastLargeLogo("http://h/large.png");
        // Once a large logo is set, it takes precedence over the podcast image.
        assertEquals("http://h/large.png", item.getArtworkUrl(false));
        item.setEpisodeImageUrl("http://h/episode.png");
        // The episode image is used only when the argument is true; with false the podcast's large
        // logo still wins.
        assertEquals("http://h/episode.png", item.getArtworkUrl(true));
        assertEquals("http://h/large.png", item.getArtworkUrl(false));
    }
}
