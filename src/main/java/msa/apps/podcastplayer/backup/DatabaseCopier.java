/*
 * Copies one database file between its live location and a hash-named file in a backup or staging
 * directory. The two constructors differ only in how the live file is given: as a directory plus
 * name, or as a File. exportCopy copies live to backup and returns null when the live file is
 * missing. importCopy copies backup to live, skips the copy when the backup file is missing, and
 * returns the live file either way.
 */
package msa.apps.podcastplayer.backup;

import java.io.File;
import java.io.IOException;

import msa.apps.podcastplayer.utility.FileUtils;

class DatabaseCopier {
	File databaseFile;
	File backupFile;	
	final DataBackupHelper owner;
	public DatabaseCopier(DataBackupHelper helper,
			String dbname,
			String dbdir,
			String dbhash,
			String zipfilepath) {
		
		owner = helper;
		databaseFile = new File(dbdir, dbname);
		backupFile = new File(zipfilepath, dbhash);
	}
	
	public DatabaseCopier(DataBackupHelper helper,
			File dbfile,
			String dbhash,
			String zipfilepath) {
		
		owner = helper;
		databaseFile = dbfile;
		backupFile = new File(zipfilepath, dbhash);
	}
	
	
	/**
	 * copy database to the backup location. 
	 * 
	 * @exception IOException
	 */
	File exportCopy() throws IOException {
		File sdcardDb = null;
		
		
		if(databaseFile.exists() ) {			
			FileUtils.copyFile(databaseFile, backupFile, true);
			sdcardDb = backupFile;
		}
		
		return sdcardDb;
	}
	
	/**
	 * Restore data backup to database
	 * 
	 * @exception IOException
	 */
	File importCopy() throws IOException {
		if (backupFile.exists() ) {			
			FileUtils.copyFile(backupFile, databaseFile, true);
		}
		
		return databaseFile;
	}
}
