/*
 * Dialog button handler that takes no action when clicked and only keeps the activity it was
 * given.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
private final AbstractPodcastPlayerActivity activity;

NoOpDialogListener(AbstractPodcastPlayerActivity activity) {
this.activity = activity;
}

@Override
public void onClick(DialogInterface dialog, int which) {
}
}
