/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener6 implements DialogInterface.OnClickListener {

DismissDialogListener6() {
}

@Override
public void onClick(DialogInterface dialog, int which) {
dialog.dismiss();
}
}
