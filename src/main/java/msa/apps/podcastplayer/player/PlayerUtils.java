/*
 * Static playback helpers. They read and save an episode's position through the episode database,
 * check the repeat mode setting, and tell remote media URLs from local file paths by whether "://"
 * appears.
 */
package msa.apps.podcastplayer.player;

import android.support.annotation.NonNull;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.FileUtils;

public class PlayerUtils {
    /**
     * A stored played time of 0 falls back to the episode's skip time multiplied by 1000; for
     * example, a skip time of 30 gives 30000. Negative results are raised to 0.
     */
    public static int getSavedPosition(String episodeUUID) {
        int progressPosition = DatabaseManager.INSTANCE.episodeDb.getPlayedTime(episodeUUID);
        if (progressPosition == 0) {
            progressPosition = 1000 * DatabaseManager.INSTANCE.episodeDb.getSkipTime(episodeUUID);
        }

        if (progressPosition < 0) {
            progressPosition = 0;
        }
        return progressPosition;
    }

    public static void savePosition(String episodeUUID, int position, int duration) {
        // A null uuid or a negative duration skips the write; a duration of 0 is still saved.
        if (episodeUUID != null && duration >= 0) {
            DatabaseManager.INSTANCE.episodeDb.updatePlayedState(episodeUUID, position, duration);
        }
    }

    public static boolean isPlaylistMode() {
        RepeatMode mode = AppSettings.getRepeatMode();
        return mode == RepeatMode.PLAYLIST;
    }

    public static boolean isShuffleMode() {
        RepeatMode mode = AppSettings.getRepeatMode();
        return mode == RepeatMode.SHUFFLE;
    }

    public static boolean isRemoteUrl(@NonNull String episodeMediaUrl) {
        return episodeMediaUrl.contains("://");
    }

    /**
     * Returns false for null, for a string containing a scheme, and for a path whose file does not
     * exist.
     */
    public static boolean isLocalPath(String episodeMediaUrl) {
        boolean fileExists = false;
        if (episodeMediaUrl != null && !episodeMediaUrl.contains("://")) {
            fileExists = FileUtils.fileExists(episodeMediaUrl);
        }
        return fileExists;
    }
}
