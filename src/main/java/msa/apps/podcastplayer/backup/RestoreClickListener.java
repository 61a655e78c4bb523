/*
 * Positive-button handler for the restore confirmation. A click starts the restore of the path it
 * was built with through the helper's startRestore.
 */
package msa.apps.podcastplayer.backup;

import android.content.DialogInterface;

class RestoreClickListener implements DialogInterface.OnClickListener {
	final String path;
	final DataBackupHelper owner;
	
	RestoreClickListener( DataBackupHelper owner, String path ) {
		this.owner = owner;
		this.path = path;
	}

	public void onClick(DialogInterface dialog, int which) {		
		owner.startRestore( path );
	}
}
