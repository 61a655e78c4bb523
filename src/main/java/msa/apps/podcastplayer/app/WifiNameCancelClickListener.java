/*
 * Dialog button listener whose click cancels the dialog, which, unlike dismiss, also fires the
 * dialog's cancel listener if one is set.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog.
 */
class WifiNameCancelClickListener implements DialogInterface.OnClickListener {
    final WifiListActivity activity;

    WifiNameCancelClickListener(WifiListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
