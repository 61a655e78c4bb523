package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Negative-button handler for the remove-subscription prompt built by SwipeButtonListener2; it
 * only dismisses the dialog and leaves the subscription in place.
 */
class CancelDialogListener6 implements DialogInterface.OnClickListener {
    final SwipeButtonListener2 outer;

    CancelDialogListener6(SwipeButtonListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
