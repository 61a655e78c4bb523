/*
 * Converts lists and collections of boxed values to primitive arrays, and a boolean array to a
 * list; each returns null for null input.
 */
package msa.apps.podcastplayer.utility;

import java.util.Collection;
import java.util.List;

/**
 * Conversions between boxed collections and primitive arrays. A null input gives null.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean[] toBooleanArray(List list) {
        if (list == null)
            return null;
        boolean[] array = new boolean[list.size()];
        int i = 0;
        // Each element must be a Boolean, or the cast throws ClassCastException.
        for (Object o : list)
            array[i++] = (Boolean) o;
        return array;
    }

    /**
     * A fixed-size list view over the array: writes go into the array.
     */
    public static List toBooleanList(boolean[] array) {
        if (array == null)
            return null;
        return new BooleanArrayList(array);
    }

    public static int[] toIntArray(Collection collection) {
        if (collection == null)
            return null;
        int[] array = new int[collection.size()];
        int i = 0;
        for (Object o : collection)
            array[i++] = ((Number) o).intValue();
        return array;
    }

    public static long[] toLongArray(Collection collection) {
        if (collection == null)
            return null;
        long[] array = new long[collection.size()];
        int i = 0;
        for (Object o : collection)
            array[i++] = ((Number) o).longValue();
        return array;
    }

    /**
     * Same as toLongArray.
     */
    public static long[] toArray(Collection collection) {
        return toLongArray(collection);
    }
}
