/*
 * Checks that MapSorter.sortByValue returns a map whose key order follows the values. The order is
 * ascending for a true flag and descending for false, and each key keeps its value.
 */
package msa.apps.podcastplayer.utility;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MapSorterTest {

    @Test
    public void mapsAreOrderedByValueEitherWay() {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("news", 7);
        counts.put("comedy", 2);
        counts.put("music", 12);

        assertEquals(List.of("comedy", "news", "music"), new ArrayList<>(MapSorter.sortByValue(counts, true).keySet()));
        Map sorted = MapSorter.sortByValue(counts, false);
        assertEquals(List.of("music", "news", "comedy"), new ArrayList<>(sorted.keySet()));
        // The 12 is boxed to an Integer, so assertEquals(Object, Object) can match the Integer
        // that the raw map returns.
        assertEquals(12, sorted.get("music"));
    }
}
