/*
 * Runs restoreFromZip in doInBackground behind an indeterminate progress dialog. Afterwards it
 * closes the dialog and reports the result through the helper. It reopens the database manager
 * only when the restore succeeded. On either outcome it clears the download-location validated
 * flag and restarts the main activity.
 */
package msa.apps.podcastplayer.backup;

import android.app.ProgressDialog;

import com.bravilin.app.R;

import java.io.File;

import msa.apps.podcastplayer.app.preference.AppPreferencesActivity;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class RestoreTask extends SafeAsyncTask<Void, Void, Boolean> {
	final String path;
	final DataBackupHelper owner;
    private ProgressDialog progressDialog;

    RestoreTask( DataBackupHelper owner, String path ) {
		this.owner = owner;
		this.path = path;
	}

    @Override
    protected Boolean doInBackground(Void... params) {
    	File srcFile = new File( path );
		return owner.restoreFromZip( srcFile );
    }
    
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show( owner.context, "",
        		owner.context.getString(R.string.loading), true);
    }
    
    protected void onPostExecute(Boolean result) {    	
    	try {
    		// A failure to dismiss is only logged, so the result is still reported and the restart
    		// below still happens.
    		progressDialog.dismiss();
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
    	
		this.owner.showResult( result );
		
		if( result ) {
			DatabaseManager.INSTANCE.reopen( this.owner.context );
		}
		// Done on failure too, since restoreFromZip may have replaced the preferences before a
		// later step failed.
		AppSettings.setDownloadLocationValidated(false, this.owner.context);
		AppPreferencesActivity.restartMainActivity(this.owner.context);
		
    }
	
}
