/*
 * Dismisses a dialog and, if its checkbox is ticked, records in app settings that the auto-remove
 * choice is remembered, with auto-remove on marking as played switched off.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import msa.apps.podcastplayer.changelog.AppSettings;

class CheckBoxDialogListener implements DialogInterface.OnClickListener {

	final CheckBox checkBox;

	final DownloadListFragment fragment;

	CheckBoxDialogListener(DownloadListFragment downloadListFragment, CheckBox checkbox) {
		fragment = downloadListFragment;
		checkBox = checkbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (checkBox.isChecked()) {
			AppSettings.setRememberAutoRemove(fragment.getActivity(), true);
			// The confirm listener stores true here, so the ticked box keeps whichever answer was
			// chosen.
			AppSettings.setAutoRemoveOnMarkedAsPlayed(fragment.getActivity(), false);
		}
	}

}
