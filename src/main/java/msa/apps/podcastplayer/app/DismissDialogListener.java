/*
 * Dialog button handler created by the category fragment; pressing the button only dismisses the
 * dialog and has no other effect.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final CategoryFragment fragment;

	DismissDialogListener(CategoryFragment feedFragment) {
		fragment = feedFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
