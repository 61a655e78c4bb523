/*
 * Dialog button handler that closes the dialog and does nothing else; the button index is ignored.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener7 implements android.content.DialogInterface.OnClickListener {
    final PodcastInfoActivity activity;

    DismissDialogListener7(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
    }
}
