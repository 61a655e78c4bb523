/*
 * Tests DateUtils2: parsing feed date strings into epoch milliseconds, the fallback path for
 * looser formats, the zero result for text that cannot be read, timestamp formatting and the
 * recency check. Each test runs with the default time zone set to America/New_York and restores
 * the saved zone afterwards, so results that depended on the device zone would show up as
 * failures.
 */
package msa.apps.podcastplayer.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {
    private TimeZone saved;

    @Before
    public void awayFromUtc() {
        saved = TimeZone.getDefault();
        // A zone away from UTC, so any parse that ignored the string's own offset would give a
        // different instant.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void feedDatesParseToEpochMillis() {
        // 2003-06-10T04:00:00Z
        assertEquals(1055217600000L, DateUtils2.parseDate("Tue, 10 Jun 2003 04:00:00 GMT"));
        // Midnight at -0400 is 04:00 UTC, the same instant as the GMT line above.
        assertEquals(1055217600000L, DateUtils2.parseDate("Tue, 10 Jun 2003 00:00:00 -0400"));
        // a trailing Z is UTC whatever the device's zone
        assertEquals(1425678057000L, DateUtils2.parseDate("2015-03-06T21:40:57Z"));
        // The .250 fraction adds 250 ms to the value above.
        assertEquals(1425678057250L, DateUtils2.parseDate("2015-03-06T21:40:57.250Z"));
    }

    @Test
    public void looserDatesGoToTheFallbackAndJunkGivesZero() {
        // W3C offset with a colon and RFC 822 without seconds are not among the main formats
        assertEquals(1425678057000L, DateUtils2.parseDate("2015-03-06T21:40:57+00:00"));
        assertEquals(1420452000000L, DateUtils2.parseDate("Mon, 5 Jan 2015 10:00 +0000"));
        // Surrounding spaces are accepted, and the two-digit year 15 is read as 2015.
        assertEquals(1420452000000L, DateUtils2.parseDate("  Mon, 05 Jan 15 10:00:00 GMT "));
        // Unreadable text, the empty string and null all return 0 instead of throwing.
        assertEquals(0L, DateUtils2.parseDate("sometime last week"));
        assertEquals(0L, DateUtils2.parseDate(""));
        assertEquals(0L, DateUtils2.parseDate(null));
    }

    @Test
    public void timestampsAndRecency() {
        // UTC makes the formatted time match the instant: 21:40:57 on 2015-03-06 gives
        // "201503062140", year to minute, with the seconds dropped.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("201503062140", DateUtils2.formatTimestamp(1425678057000L));
        // The current timestamp uses the same 12-character pattern.
        assertEquals(12, DateUtils2.currentTimestamp().length());

        long now = System.currentTimeMillis();
        // One hour ago counts as recent, 25 hours ago does not, and time 0 is never recent.
        assertTrue(DateUtils2.isRecent(now - 60 * 60 * 1000L));
        assertFalse(DateUtils2.isRecent(now - 25 * 60 * 60 * 1000L));
        assertFalse(DateUtils2.isRecent(0L));
    }
}
