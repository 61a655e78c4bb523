/*
 * Dialog button handler created by the download list fragment; pressing the button only dismisses
 * the dialog and has no other effect.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final DownloadListFragment fragment;

	DismissListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
