/*
 * Backs up and restores the app's two SQLite databases and its default SharedPreferences. A backup
 * copies each database into the backup folder under a fixed file name, serializes the preferences
 * map beside them, zips the three files and deletes the loose copies. A restore copies the chosen
 * zip into the cache dir and unzips it there. It then replaces the preferences and copies each
 * database back over its live file. The work runs either through BackupTask and RestoreTask, or
 * synchronously through backupTo. The package-visible context is shared with both tasks.
 */
package msa.apps.podcastplayer.backup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Map;
import java.util.Set;

import msa.apps.podcastplayer.utility.BoldText;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.FileUtils;
import msa.apps.podcastplayer.utility.Logger;

public class DataBackupHelper {
	
	/**
	 * Name of the folder created inside the chosen location; every backup zip is written into it.
	 */
	private final String backupFileName = "podcast.republic.data";
	
	/**
	 * Each database name is paired with the hash-named constant after it, which is the file name
	 * its copy gets inside the backup and the entry looked up on restore.
	 */
	private final String ippDbName = "ippdb.sqlite";
	private final String ippDbHash = "5dd673eeed5f054153cf0e3c8763282e0481df91";
	private final String downloadsDbName = "downloadsDB.sqlite";
	private final String downloadsDbHash = "d5d6a3ed0251a37b256e749f8763b82e0481ed02";
	private final String prefsFileName = "c8e2d8a82adbad0251787b256e749c966299f290";
	
	/**
	 * Derived from a constant string, so the id is fixed and each new backup notification replaces
	 * the previous one.
	 */
	private static final int notificationId =  "DataBackupHelper".hashCode();
	
	/**
	 * Read directly by BackupTask and RestoreTask for dialogs and string resources.
	 */
	Context context;
	private String packageName;
	
	public DataBackupHelper( Context context ) {
		this.context = context;
		
		packageName = context.getPackageName();
	}
	
	/**
	 * backup databases and preferences into a zip file
	 * 
	 * @param backupDirectory - directory to store the backup data
	 */
	File createBackupZip( File backupDirectory ) {
		
		// Both the existence check and the directory creation return null on an exception, the
		// same failure value the caller gets for a copy or zip error.
		boolean ex = false;
		try {
			ex = backupDirectory.exists();
		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}
		
		if( !ex ) {
		    try {
		    	backupDirectory.mkdirs();
		    } catch ( Exception e ) {
				e.printStackTrace();
				return null;
			}
		}
		
		try {
			String dbdir = context.getFilesDir().getAbsolutePath();
			
			// Sources are the live database files from getDatabasePath. Copies land in
			// backupDirectory under the hash-named constants. exportCopy returns null for a
			// database file that does not exist.
			DatabaseCopier ippDbCopy = new DatabaseCopier( 
					this, 
					context.getDatabasePath(ippDbName),
					ippDbHash,
					backupDirectory.getAbsolutePath());		
			
			DatabaseCopier downloadDbCopy = new DatabaseCopier(
					this,
					context.getDatabasePath(downloadsDbName),
					downloadsDbHash,
					backupDirectory.getAbsolutePath());
			
			File ippDbBackupFile = ippDbCopy.exportCopy();			
			File downloadsDbBackupFile = downloadDbCopy.exportCopy();

			// The serialized preferences map is written straight into backupDirectory under its
			// own fixed name.
			File prefsFile = new File( backupDirectory, prefsFileName );
			writePreferences( prefsFile );

			// Slots are fixed: 0 for the ipp database, 1 for the downloads database, 2 for
			// preferences. A slot stays null when its copy was not made.
			File[] filesToZip = new File[3];
			if( ippDbBackupFile != null )
				filesToZip[0] = ippDbBackupFile;
			if( downloadsDbBackupFile != null )
				filesToZip[1] = downloadsDbBackupFile;
			if( prefsFile != null )
				filesToZip[2] = prefsFile;

			// The zip sits next to the copies, named "backup_" plus the current timestamp, e.g.
			// backup_<timestamp>.zip.
			File zip = new File( backupDirectory, "backup_" + DateUtils2.currentTimestamp() + ".zip" );
			FileUtils.zip( filesToZip, zip.getAbsolutePath() );
			
			// Delete files
			for( File f : filesToZip ) {
				if (f != null)
					f.delete();
			}
			
			return zip;	
			
		} catch (Exception e) {       	           	
           // Any exception from copying, writing or zipping ends here and the method returns null.
           e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * Shows the message centred on screen. Any exception is only logged, so a failed toast never
	 * interrupts the backup or restore flow that called it.
	 */
	final void showToast( String msg, int length ) {
		try {
			Toast toast = Toast.makeText(context, msg, length);
			toast.setGravity(Gravity.CENTER, 0, 0);	
			toast.show();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * restore database from backup zip
	 * @param file - File to read the backup data
	 */
	boolean restoreFromZip(File file) {
		try {
			
			File sd = Environment.getDataDirectory();
			String data = context.getFilesDir().getAbsolutePath();
			// the databases' own folder, where the backup took them from (createBackupZip)
			String dbdir = context.getDatabasePath(ippDbName).getParent()
			                    +File.separator;
			
			// Only names ending in ".zip" are restored; any other file falls through to return
			// false.
			if(file.getName().endsWith(".zip") ) {
				if(file.getParent() == null) {
				}	
                // The zip is copied into the cache dir and unpacked there. The hash-named database
                // copies and the preferences file then sit directly under cachePath.
                String cachePath = context.getCacheDir().getAbsolutePath();
                File cachedFile = new File(context.getCacheDir(), file.getName() );
                FileUtils.copyFile(file,  cachedFile, true);
                FileUtils.unzip(cachedFile, context.getCacheDir().getAbsolutePath());
				
				// Here the copiers use the name/dir constructor. The target is dbdir plus the
				// database name, and the source is the hash-named entry in cachePath.
				DatabaseCopier ippDbCopy = new DatabaseCopier(
						this,
						ippDbName,
						dbdir,
						ippDbHash,
						cachePath);
				
				DatabaseCopier downloadDbCopy = new DatabaseCopier(
						this,
						downloadsDbName,
						dbdir,
						downloadsDbHash,
						cachePath);
				
				// Preferences are restored before the databases. A missing preferences file is
				// skipped, but a failed read returns false before either database is overwritten.
				File prefsFile = new File( cachePath, prefsFileName );
				if( prefsFile.exists() && !readPreferences( prefsFile ) )
					return false;
				
				// importCopy overwrites a live database only when its entry exists in the unzipped
				// backup; otherwise that database is left as it is.
				ippDbCopy.importCopy();
				downloadDbCopy.importCopy();
				
				return true;	
			}

		} catch (Exception e) {       	           	
           // Any exception, including one from copying or unzipping, makes the restore report
           // false.
           e.printStackTrace();
        }
		return false;
	}

	/**
	 * Writes the whole default preferences map as one Java-serialized object, the format
	 * readPreferences expects. Returns false if opening or writing fails; errors while closing are
	 * only logged.
	 */
	private boolean writePreferences(File file) {
		boolean ok = true;
		ObjectOutputStream output = null;

		try {
			output = new ObjectOutputStream( new FileOutputStream( file ) );
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			output.writeObject( pref.getAll() );

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ok = false;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} finally {
			try {
				// Flushing and closing in finally releases the file even when writeObject has
				// thrown.
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ok;
	}

	/**
	 * Reached from the OK button of confirmRestore. RestoreTask treats fileUri as a plain file
	 * path and passes it to restoreFromZip.
	 */
	void startRestore( String fileUri ) {
		RestoreTask restoreTask = new RestoreTask( this, fileUri );
		restoreTask.executeWithRetry();
	}

	/**
	 * Class names allowed in a serialized preferences map: the map and set containers, String, and
	 * the boxed types stored by SharedPreferences. Number is needed because the serialized forms
	 * of Integer, Long and Float name it as their superclass.
	 */
	private static boolean isAllowedPrefsClass(String name) {
		return name.equals("java.util.HashMap") || name.equals("java.util.HashSet")
				|| name.equals("java.lang.String") || name.equals("java.lang.Boolean")
				|| name.equals("java.lang.Integer") || name.equals("java.lang.Long")
				|| name.equals("java.lang.Float") || name.equals("java.lang.Number");
	}

	/**
	 * Replaces all current preferences with the map stored in file and returns false on any read
	 * or class error.
	 */
	@SuppressWarnings("unchecked")
	private boolean readPreferences(File file) {
		boolean ok = true;
		ObjectInputStream input = null;

		try {
			// Every class descriptor in the stream is checked before it is resolved. A name
			// outside the whitelist throws InvalidClassException, an IOException, so the method
			// returns false.
			input = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedPrefsClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "unexpected class in preferences data");
					return super.resolveClass(desc);
				}
			};
			SharedPreferences.Editor prefEdit = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			// The clear is only staged in the editor. On commit the backup's entries replace the
			// current ones instead of merging, and a read failure before commit leaves the
			// preferences untouched.
			prefEdit.clear();
			Map<String, ?> entries = ( Map<String, ?> ) input.readObject();
			for (Map.Entry<String, ?> entry : entries.entrySet()) {
				Object v = entry.getValue();
				String key = entry.getKey();

				// Each value goes to the put method of its type, and a Set is stored as a string
				// set; a value of any other type is dropped.
				if( v instanceof Boolean )
					prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
				else if (v instanceof Float)
					prefEdit.putFloat(key, ((Float) v).floatValue());
				else if (v instanceof Integer)
					prefEdit.putInt(key, ((Integer) v).intValue());
				else if (v instanceof Long)
					prefEdit.putLong(key, ((Long) v).longValue());
				else if (v instanceof String)
					prefEdit.putString(key, ((String) v));
				else if (v instanceof Set)
					prefEdit.putStringSet(key, ((Set<String>) v));
			}

			// The clear and all puts are applied together in this single commit.
			prefEdit.commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ok = false;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			ok = false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ok;
	}

	/**
	 * Posts a notification whose text contains the zip path. Tapping it opens StartupActivity with
	 * SINGLE_TOP and CLEAR_TOP, so an existing instance is brought forward rather than stacked.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showNotification(String zipFilePath) {
		Notification.Builder builder = new Notification.Builder( context );
		
		String msg = String.format(  context.getString(R.string.backup_file_is_saved_to_), zipFilePath );
		String title = context.getString(R.string.backup);
		
		builder.setContentTitle( title );
		builder.setContentText( msg );
		builder.setSmallIcon( R.drawable.backup );
		builder.setAutoCancel( true );
		builder.setOnlyAlertOnce(true);
		
		Intent launchIntent = new Intent(context, StartupActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
		// only the latest one stays active.
		PendingIntent pending = PendingIntent.getActivity(context, 141104, launchIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);		
		
		builder.setContentIntent(pending);
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.bigText(msg);
		builder.setStyle(bigTextStyle);

		// Accent colour and public visibility are set only on Lollipop and newer.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(BoldText.getAccentColor()).setVisibility(Notification.VISIBILITY_PUBLIC);
		}

		Notification notification = builder.build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId , notification);
	}
	
	/**
	 * show confirm of restore
	 */
	public void confirmRestore( final String uri ) {
		// Nothing is overwritten until OK is pressed. RestoreClickListener then calls startRestore
		// with uri, while the cancel listener does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		
		builder.setMessage(R.string.its_going_to_overwrite_current_data_all_of_them_will_be_lost_after_restore_)
		.setTitle(R.string.restore);	
		
		RestoreClickListener restoreListener = new RestoreClickListener( this, uri );
		
		builder.setPositiveButton(R.string.ok,  restoreListener );
		
		builder.setNegativeButton(R.string.cancel, new CancelClickListener( this ) );
		
		AlertDialog restoreDlg = builder.create();
		restoreDlg.show();	
	}
	
	/**
	 * Called by RestoreTask after a restore. Both outcomes are logged at warn level and shown as a
	 * short toast.
	 */
	public void showResult( boolean result ) {
		if( result ) {
			String restoreMsg = context.getString(R.string.successfully_restored_from_the_backup);
			Logger.warn( restoreMsg );
			showToast( restoreMsg, Toast.LENGTH_SHORT );
		} else {
			String restoreMsg = context.getString(R.string.failed_to_restore_from_the_backup);
			Logger.warn(restoreMsg);
			showToast( restoreMsg, Toast.LENGTH_SHORT );
		}
	}
	
	/**
	 * Starts the async backup only when the chosen directory is writable. Otherwise it logs the
	 * path and shows the failure toast without starting a task.
	 */
	public void startBackup( String fileUri ) {		
		File src = new File(fileUri);
		if( src.canWrite() ) {
			BackupTask task = new BackupTask( this, fileUri );
			task.executeWithRetry();
		} else {
			String msg = "backup location can not write. " + fileUri;
			Logger.warn( msg );
			showToast(context.getString(R.string.failed_to_create_a_backup),
                    Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Synchronous form of startBackup: builds the zip on the calling thread in the same
	 * "podcast.republic.data" folder, posts a notification and returns the zip's absolute path.
	 * Returns null, with no toast, when the location is not writable or the zip failed.
	 */
	public String backupTo( String fileUri ) {
		File src = new File(fileUri);
		if( src.canWrite() ) {
			File file = createBackupZip( new File( fileUri, backupFileName ) );
			if( file != null ) {
				showNotification( file.getAbsolutePath() );
				return file.getAbsolutePath();
			}
		}
		
		return null;
	}
}
