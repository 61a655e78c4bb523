/*
 * Dialog button handler that only dismisses the dialog it is attached to and does nothing to the
 * playlist fragment.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
	final PlaylistFragment owner;

	CancelDialogListener3(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
