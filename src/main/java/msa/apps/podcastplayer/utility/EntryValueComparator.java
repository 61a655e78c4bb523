/*
 * Orders Map.Entry objects by the natural order of their values, for MapSorter.sortByValue; the
 * values must be mutually Comparable, or the casts or compareTo throw.
 */
package msa.apps.podcastplayer.utility;

import java.util.Comparator;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
final class EntryValueComparator implements Comparator {
    public int compareEntries(Map.Entry e1, Map.Entry e2) {
        Comparable c1 = (Comparable) e1.getValue();
        Comparable c2 = (Comparable) e2.getValue();
        return c1.compareTo(c2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((Map.Entry) o1, (Map.Entry) o2);
    }
}
