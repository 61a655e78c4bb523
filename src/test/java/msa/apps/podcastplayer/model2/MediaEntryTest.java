/*
 * Covers how MediaEntry orders two entries by their date text, when an entry counts as valid, how
 * isSameAs detects a changed entry, and which fields take part in equals and hashCode. A small
 * helper fills the four fields the tests vary. Dates are given as text, so compareDates has to
 * parse them before it can order anything.
 */
package msa.apps.podcastplayer.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaEntryTest {

    private static MediaEntry entry(String title, String url, String guid, String date) {
        MediaEntry e = new MediaEntry();
        e.setTitle(title);
        e.setGuidLink(url);
        e.setTrueGuid(guid);
        e.setPubDate(date);
        return e;
    }

    @Test
    public void datesDecideWhichEntryComesFirst() {
        MediaEntry older = entry("a", "http://h/a.mp3", "g1", "Mon, 01 Jan 2018 10:00:00 GMT");
        MediaEntry newer = entry("b", "http://h/b.mp3", "g2", "Tue, 02 Jan 2018 10:00:00 GMT");
        assertEquals(DateOrder.OLDER_FIRST, MediaEntry.compareDates(older, newer));
        assertEquals(DateOrder.NEWER_FIRST, MediaEntry.compareDates(newer, older));
        // A missing second entry, or date text that doesn't parse, gives UNKNOW rather than an
        // order.
        assertEquals(DateOrder.UNKNOW, MediaEntry.compareDates(older, null));
        assertEquals(DateOrder.UNKNOW, MediaEntry.compareDates(older, entry("c", "u", "g", "no date")));
    }

    @Test
    public void aFeedGuidMakesAnEntryMatchableAndChangesShowAgainstTheStoredOne() {
        assertTrue(entry("a", "u", "g", "d").isValid());
        // An entry is valid only with a non-empty feed guid; the empty string and null are both
        // rejected.
        assertFalse(entry("a", "u", "", "d").isValid());
        assertFalse(entry("a", "u", null, "d").isValid());

        MediaEntry stored = entry("Title", "http://h/a.mp3", "g1", "d1");
        // isSameAs ignores the guid but reports a difference when the title, the media URL or the
        // date text differs, as the three lines below try one field at a time.
        assertTrue(stored.isSameAs(entry("Title", "http://h/a.mp3", "other guid", "d1")));
        assertFalse(stored.isSameAs(entry("New title", "http://h/a.mp3", "g1", "d1")));
        assertFalse(stored.isSameAs(entry("Title", "http://h/a2.mp3", "g1", "d1")));
        assertFalse(stored.isSameAs(entry("Title", "http://h/a.mp3", "g1", "d2")));
    }

    @Test
    public void equalEntriesShareOneMapKeyAndCopiesStayApart() {
        LinkedHashMap<MediaEntry, String> map = new LinkedHashMap<>();
        map.put(entry("a", "u", "g", "d1"), "first");
        // The two entries differ only in date yet share one key, so the date takes no part in
        // equality. The map keeps its first key and takes the second value.
        map.put(entry("a", "u", "g", "d2"), "second");
        assertEquals(1, map.size());
        assertEquals("second", map.values().iterator().next());

        MediaEntry original = entry("a", "u", "g", "d");
        MediaEntry copy = new MediaEntry(original);
        // The copy starts equal. Changing its title then leaves the original untouched and breaks
        // equality, so the title is part of equals.
        assertEquals(original, copy);
        copy.setTitle("changed");
        assertEquals("a", original.getTitle());
        assertNotEquals(original, copy);
    }
}
