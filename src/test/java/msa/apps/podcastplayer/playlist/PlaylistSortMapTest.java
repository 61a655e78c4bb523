/*
 * Checks that PlaylistSortMap keeps each playlist's sort order, descending flag and auto-download
 * flag through a JSON round trip, and that bad or empty input leaves the map empty. The map is
 * static and lasts from one test to the next, so each test begins by loading JSON with fromJson.
 * The descending flag is read back through PlaylistTagUtils.isSortDescending.
 */
package msa.apps.podcastplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSortMapTest {

    @Test
    public void savedSortOrdersReadBack() {
        // Sort codes 1 and 3 come back below as BY_PUBDATE and BY_DURATION. Playlist 6 has no desc
        // key, so it reads back as ascending.
        PlaylistSortMap.fromJson("[{\"id\":5,\"sort\":1,\"desc\":true},{\"id\":6,\"sort\":3}]");
        PlaylistSortMap.setAutoDownload(7L, true);
        String saved = PlaylistSortMap.toJson();

        // Reloading from the toJson output shows that the auto-download flag set after the first
        // load was written out as well.
        PlaylistSortMap.fromJson(saved);
        assertEquals(PlaylistSortOrder.BY_PUBDATE, PlaylistSortMap.getSortOrder(5L));
        assertTrue(PlaylistTagUtils.isSortDescending(5L));
        assertEquals(PlaylistSortOrder.BY_DURATION, PlaylistSortMap.getSortOrder(6L));
        assertFalse(PlaylistTagUtils.isSortDescending(6L));
        assertTrue(PlaylistSortMap.isAutoDownload(7L));
        // A playlist never sorted is kept in manual order.
        assertEquals(PlaylistSortOrder.MANUALLY, PlaylistSortMap.getSortOrder(7L));
        assertEquals(PlaylistSortOrder.MANUALLY, PlaylistSortMap.getSortOrder(8L));
    }

    @Test
    public void emptyOrBrokenSettingsClearTheMap() {
        PlaylistSortMap.fromJson("[{\"id\":5,\"sort\":1,\"desc\":true}]");
        // Text that cannot be parsed must drop the earlier entry for playlist 5, not keep it.
        PlaylistSortMap.fromJson("not json");
        assertEquals(PlaylistSortOrder.MANUALLY, PlaylistSortMap.getSortOrder(5L));
        assertFalse(PlaylistTagUtils.isSortDescending(5L));

        // An unknown sort code falls back to MANUALLY.
        PlaylistSortMap.fromJson("[{\"id\":5,\"sort\":99}]");
        assertEquals(PlaylistSortOrder.MANUALLY, PlaylistSortMap.getSortOrder(5L));
        // An empty string leaves the map empty, and it writes back as an empty array.
        PlaylistSortMap.fromJson("");
        assertEquals("[]", PlaylistSortMap.toJson());
    }
}
