/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, and leaves the
 * fragment's state unchanged.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Dismiss dialog
 * 
 */
class DismissDialogListener4 implements DialogInterface.OnClickListener {

    final EpisodeListFragment owner;

    DismissDialogListener4(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
