/*
 * Builds a backup through the owning helper in doInBackground, behind an indeterminate progress
 * dialog opened in onPreExecute. The path given to it is only a parent: the helper gets a
 * "podcast.republic.data" folder inside it, which createBackupZip creates if missing.
 * onPostExecute closes the dialog and shows a toast with either the zip's absolute path or a
 * failure message.
 */
package msa.apps.podcastplayer.backup;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.bravilin.app.R;

import java.io.File;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class BackupTask extends SafeAsyncTask<Void, Void, File> {
	final String path;
	final DataBackupHelper owner;
    private ProgressDialog progressDialog;
    private File backupFile;
	
	BackupTask( DataBackupHelper owner, String path ) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	protected File doInBackground(Void... params) {
		 backupFile = new File(path, "podcast.republic.data");		
		return owner.createBackupZip( backupFile );			
	}
	
	protected void onPreExecute() {
        progressDialog = ProgressDialog.show( owner.context, "",
        		owner.context.getString(R.string.backing_up), true);
    }
	
	protected void onPostExecute(File result) {		
		try {
    		// A failure to dismiss is only logged, so the toast below is still shown.
    		progressDialog.dismiss();
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
    	
		// A null result is how createBackupZip reports any failure.
		if( result != null ) {
			String location = "\n" + result.getAbsolutePath();
			owner.showToast( owner.context.getString(R.string.backup_is_created_successfully_)+location,
                    Toast.LENGTH_LONG );
		}else {
			owner.showToast( owner.context.getString(R.string.failed_to_create_a_backup),
                    Toast.LENGTH_SHORT );
		}

	}
}
