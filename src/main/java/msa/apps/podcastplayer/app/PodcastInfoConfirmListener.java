/*
 * Dialog button handler that closes the dialog first and then has PodcastInfoActivity unsubscribe
 * the podcast, whichever button it is bound to.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class PodcastInfoConfirmListener implements android.content.DialogInterface.OnClickListener {
    final PodcastInfoActivity activity;

    PodcastInfoConfirmListener(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        activity.unsubscribePodcast();
    }
}
