/*
 * Confirm button of the remove dialog: it dismisses the dialog, asks the fragment to delete the
 * held collection's files, and, if the checkbox is ticked, stores the remembered choice with
 * auto-remove enabled.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

class ConfirmCollectionListener implements DialogInterface.OnClickListener {

	final Collection collection;

	final CheckBox checkBox;

	final DownloadListFragment fragment;

	ConfirmCollectionListener(DownloadListFragment downloadListFragment, Collection collection1, CheckBox checkbox) {
		fragment = downloadListFragment;
		collection = collection1;
		checkBox = checkbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Deletion runs before any setting is written and happens whether or not the box is
		// ticked.
		fragment.deleteFiles(collection);
		if (checkBox.isChecked()) {
			AppSettings.setRememberAutoRemove(fragment.getActivity(), true);
			AppSettings.setAutoRemoveOnMarkedAsPlayed(fragment.getActivity(), true);
		}
	}

}
