/*
 * Dialog button handler that dismisses the dialog first and then has the history fragment reload
 * its history.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissAndRefreshListener implements DialogInterface.OnClickListener {
	final HistoryFragment fragment;

	DismissAndRefreshListener(HistoryFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.reloadHistory();
	}
}
