/*
 * Dialog button handler that, for a non-null episode id, asks DownloadListManager to download that
 * episode again. A null id makes the click do nothing, and any failure while requesting the
 * download is only logged.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.download.DownloadListManager;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    final String episodeId;
    final EpisodeStateTask task;

    DeleteFileClickListener(EpisodeStateTask episodeStateTask, String episodeId2) {
        this.task = episodeStateTask;
        this.episodeId = episodeId2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.episodeId != null) {
            try {
                if (this.episodeId != null) {
                    DownloadListManager.INSTANCE.redownloadEpisodes(this.episodeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
