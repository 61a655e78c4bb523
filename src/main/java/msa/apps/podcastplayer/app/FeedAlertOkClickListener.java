/*
 * Positive-button handler for FeedFetchTask's duplicate-feed alert; it only dismisses the alert.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class FeedAlertOkClickListener implements DialogInterface.OnClickListener {
    final FeedFetchTask task;

    FeedAlertOkClickListener(FeedFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
