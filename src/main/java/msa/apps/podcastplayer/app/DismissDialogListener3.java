/*
 * Dialog button handler that just dismisses the dialog. It keeps a ShowConfirmDialogRunnable2
 * reference but calls nothing on it.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final ShowConfirmDialogRunnable2 owner;

	DismissDialogListener3(ShowConfirmDialogRunnable2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
