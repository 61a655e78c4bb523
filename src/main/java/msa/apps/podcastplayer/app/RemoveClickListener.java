/*
 * Dialog button handler that deletes an episode's download. When the task's fragment is the
 * playlist screen, it also removes the episode from the playlist table. A null id makes the click
 * do nothing, and failures are only logged.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.changelog.ViewType;

class RemoveClickListener implements DialogInterface.OnClickListener {
    final String episodeId;
    final EpisodeStateTask task;

    RemoveClickListener(EpisodeStateTask episodeStateTask, String episodeId2) {
        this.task = episodeStateTask;
        this.episodeId = episodeId2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.episodeId != null) {
            try {
                DownloadListManager.INSTANCE.deleteDownloads(this.episodeId);
                // If deleteDownloads throws, the playlist row is left in place.
                if (this.task.fragment.getScreenName() == ViewType.VIEW_PLAY_LIST) {
                    DatabaseManager.INSTANCE.playlistDb.removeByUuids(new String[]{this.episodeId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
