/*
 * Dialog button handler whose only effect is dismissing the dialog; the history fragment it holds
 * is not touched.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener3 implements DialogInterface.OnClickListener {
	final HistoryFragment fragment;

	DismissClickListener3(HistoryFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
