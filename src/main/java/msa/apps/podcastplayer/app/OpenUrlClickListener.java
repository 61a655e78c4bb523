/*
 * Dialog button handler that opens the address held in a string resource, using an ACTION_VIEW
 * intent started from the player activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import msa.apps.podcastplayer.R;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final AbstractPodcastPlayerActivity activity;

    OpenUrlClickListener(AbstractPodcastPlayerActivity abstractPodcastPlayerActivity) {
        this.activity = abstractPodcastPlayerActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.podcast_upgrade_online_cast)));
        // NO_HISTORY keeps the opened activity out of the back stack, and CLEAR_WHEN_TASK_RESET
        // removes it when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        this.activity.startActivity(intent);
    }
}
