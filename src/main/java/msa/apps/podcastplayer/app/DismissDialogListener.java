package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final FeedFragment fragment;

	DismissDialogListener(FeedFragment feedFragment) {
		fragment = feedFragment;
	}

	/**
	 * This button only closes the dialog and changes nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
