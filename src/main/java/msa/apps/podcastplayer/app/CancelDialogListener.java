/*
 * Dialog button handler that only dismisses its dialog; the swipe listener uses it as the cancel
 * choice of its delete confirmation.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final EpisodeSwipeListener owner;

	CancelDialogListener(EpisodeSwipeListener listener) {
		owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
