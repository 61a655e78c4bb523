/*
 * Negative-button handler for the delete-all-episodes prompt in SwipeButtonListener2; it only
 * dismisses the dialog, so removeTag is not called.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener8 implements DialogInterface.OnClickListener {
    final SwipeButtonListener2 outer;

    DismissDialogListener8(SwipeButtonListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
