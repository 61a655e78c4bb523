package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final WifiListActivity activity;

    CancelClickListener(WifiListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
