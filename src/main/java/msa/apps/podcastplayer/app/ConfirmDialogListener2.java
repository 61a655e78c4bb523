/*
 * Dialog button handler that closes the dialog first and then has PodcastInfoActivity reset the
 * episode, whatever button it is bound to.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ConfirmDialogListener2 implements android.content.DialogInterface.OnClickListener {
    final PodcastInfoActivity activity;

    ConfirmDialogListener2(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        activity.resetEpisode();
    }
}
