/*
 * Handles a dialog button by closing the dialog, and leaves every setting and episode unchanged.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final ShowConfirmDialogRunnable dialog;

	DismissClickListener(ShowConfirmDialogRunnable dialog) {
		this.dialog = dialog;
	}


	@Override
		public void onClick(DialogInterface dialogInterface,
	                        int i) {
			dialogInterface.dismiss();
		}
	}
