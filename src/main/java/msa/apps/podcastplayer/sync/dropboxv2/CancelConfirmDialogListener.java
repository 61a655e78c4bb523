/*
 * Handles the cancel button of the download confirmation dialog; the click does nothing beyond the
 * dialog's own dismissal.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.content.DialogInterface;

class CancelConfirmDialogListener implements DialogInterface.OnClickListener {
	final DbxSyncActivity activity;

	CancelConfirmDialogListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
