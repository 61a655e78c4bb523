/*
 * Dialog positive-button handler that hands the click to its EpisodeStateTask, whose stopAndRemove
 * starts playback of the prepared episode.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final EpisodeStateTask task;

    ConfirmClickListener(EpisodeStateTask episodeStateTask) {
        this.task = episodeStateTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.stopAndRemove();
    }
}
