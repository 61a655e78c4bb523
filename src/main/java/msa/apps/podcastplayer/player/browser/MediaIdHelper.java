/*
 * Joins category names with '/', appends an optional leaf value after '|', and splits such ids
 * back into their parts. buildMediaId rejects categories that contain either separator, so the
 * parsing methods can rely on the first '|' ending the categories.
 */
package msa.apps.podcastplayer.player.browser;

/**
 * Builds and parses hierarchical media ids of the form "category/category|value".
 */
public class MediaIdHelper {
    private static final char CATEGORY_SEPARATOR = '/';
    private static final char LEAF_SEPARATOR = '|';

    /**
     * Returns everything after the first '|', so a/b|ep7 gives ep7. Returns null when the id has
     * no leaf.
     */
    public static String getMediaIdValue(String mediaId) {
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        if (pos >= 0) {
            return mediaId.substring(pos + 1);
        }
        return null;
    }

    /**
     * With no leaf id, the result is just the joined categories: (null, a, b) gives a/b, while
     * (ep7, a, b) gives a/b|ep7.
     */
    public static String buildMediaId(String mediaID, String... categories) {
        StringBuilder sb = new StringBuilder();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                if (!isValidCategory(categories[i])) {
                    throw new IllegalArgumentException("Invalid category: " + categories[i]);
                }
                sb.append(categories[i]);
                if (i < categories.length - 1) {
                    sb.append(CATEGORY_SEPARATOR);
                }
            }
        }
        if (mediaID != null) {
            sb.append(LEAF_SEPARATOR).append(mediaID);
        }
        return sb.toString();
    }

    /**
     * Splits only the text before the first '|', so a/b|x/y gives [a, b].
     */
    public static String[] getCategories(String mediaId) {
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        String categories = mediaId;
        if (pos >= 0) {
            categories = mediaId.substring(0, pos);
        }
        return categories.split(String.valueOf(CATEGORY_SEPARATOR));
    }

    /**
     * True when the id has no leaf, meaning it names a category node rather than an item.
     */
    public static boolean hasNoValue(String mediaId) {
        return mediaId.indexOf(LEAF_SEPARATOR) < 0;
    }

    /**
     * A null category passes this check. Any '/' or '|' fails it, since either character would
     * shift where getCategories splits the id.
     */
    private static boolean isValidCategory(String category) {
        return category == null || (category.indexOf(CATEGORY_SEPARATOR) < 0
                && category.indexOf(LEAF_SEPARATOR) < 0);
    }
}
