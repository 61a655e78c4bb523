/*
 * Saves the folder typed into the folder dialog; blank or whitespace-only input is ignored,
 * leaving both the label and the stored folder unchanged.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.content.DialogInterface;
import android.widget.EditText;

import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;

class SaveFolderListener implements DialogInterface.OnClickListener {
	final DbxSyncActivity activity;
	final EditText editText;

	SaveFolderListener(DbxSyncActivity a, EditText e) {
		activity = a;
		editText = e;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		String folder = editText.getText().toString().trim();
		// Example: input of only spaces trims to empty and returns here, while " Pods " is saved
		// as "Pods".
		if (folder.length() == 0) {
			return;
		}
		// The label and the stored folder receive the trimmed text.
		activity.folderText.setText(folder);
		SyncFolderSettings.setSyncFolder(activity.getApplicationContext(), folder);
	}
}
