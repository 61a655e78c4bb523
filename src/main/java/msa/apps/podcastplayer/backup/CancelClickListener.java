/*
 * Negative-button handler for the restore confirmation dialog. Its onClick is empty, so choosing
 * cancel starts no restore.
 */
package msa.apps.podcastplayer.backup;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DataBackupHelper owner;
	
	CancelClickListener( DataBackupHelper owner ) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {	
		
	}

}
