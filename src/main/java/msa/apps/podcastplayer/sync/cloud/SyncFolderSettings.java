package msa.apps.podcastplayer.sync.cloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud folder the synced files live in. Devices that sync together use the same folder.
 * The last folder read or set is kept for the transfer tasks, which have no context.
 */
public final class SyncFolderSettings {
    private static final String DEFAULT_FOLDER = "PodcastSync";
    private static String syncFolder = null;

    private SyncFolderSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dbxv2", Context.MODE_PRIVATE);
    }

    public static String getSyncFolder(Context context) {
        syncFolder = prefs(context).getString("dbxv2_sync_folder", DEFAULT_FOLDER);
        return syncFolder;
    }

    public static void setSyncFolder(Context context, String folder) {
        syncFolder = folder;
        prefs(context).edit().putString("dbxv2_sync_folder", folder).apply();
    }

    /**
     * The cloud path of a file in the sync folder, e.g. /PodcastSync/name.
     */
    public static String getRemotePath(String name) {
        return "/" + (syncFolder != null ? syncFolder : DEFAULT_FOLDER) + "/" + name;
    }
}
