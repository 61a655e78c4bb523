package msa.apps.podcastplayer.playlist;

public class PlaylistTagUtils {

    /**
     * Whether the tag's playlist is listed in descending order of its sort key.
     */
    public static boolean isSortDescending(long tagId) {
        return PlaylistSortMap.isDescending(tagId);
    }
}
