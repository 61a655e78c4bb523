package msa.apps.podcastplayer.playlist;

import android.content.Context;

import msa.apps.podcastplayer.changelog.AppSettings;

public class PlaylistSortHelper {

    /**
     * A tag with no saved sort order is sorted manually.
     */
    public static PlaylistSortOrder getSortOrder(long tagId) {
        return PlaylistSortMap.getSortOrder(tagId);
    }

    public static void setSortOrder(long tagId, PlaylistSortOrder sortOrder, Context context) {
        PlaylistSortMap.setSortOrder(tagId, sortOrder);
        AppSettings.savePlaylistSortMap(context);
    }

    /**
     * Whether the tag's playlist is marked for downloading its episodes; off unless set.
     */
    public static boolean isAutoDownload(long tagId) {
        return PlaylistSortMap.isAutoDownload(tagId);
    }

    public static void setAutoDownload(long tagId, boolean enabled, Context context) {
        PlaylistSortMap.setAutoDownload(tagId, enabled);
        AppSettings.savePlaylistSortMap(context);
    }
}
