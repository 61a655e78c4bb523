/*
 * Handles the cancel button of the folder dialog; nothing runs beyond the dialog's own dismissal,
 * so the stored folder stays unchanged.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.content.DialogInterface;

class CancelEditDialogListener implements DialogInterface.OnClickListener {
	final DbxSyncActivity activity;

	CancelEditDialogListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
