package msa.apps.podcastplayer.utility;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapSorter {

    // Returns a copy of the map ordered by its values
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map sortByValue(final Map unsortedMap, final boolean ascending) {

        // Build and sort a list of the entries
        final List list = new LinkedList(unsortedMap.entrySet());
        // Collections.sort is stable, so entries with equal values keep their entry-set order; the
        // reverse below also flips that tie order.
        Collections.sort(list, new EntryValueComparator());
        if (!ascending) {
            Collections.reverse(list);
        }

        // linked hash map keeps the sorted order
        final Map sortedMap = new LinkedHashMap();
        for (final Iterator it = list.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            // A duplicate key cannot occur here, because each key appears once in the source entry
            // set.
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }
}
