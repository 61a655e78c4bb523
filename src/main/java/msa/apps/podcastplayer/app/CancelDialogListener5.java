/*
 * Dialog button handler that only closes the dialog, whichever button was pressed; the activity is
 * not called.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelDialogListener5 implements android.content.DialogInterface.OnClickListener {
    final PodcastInfoActivity activity;

    CancelDialogListener5(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
    }
}
