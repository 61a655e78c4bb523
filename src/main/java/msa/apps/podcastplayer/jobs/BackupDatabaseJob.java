/*
 * Backs up the database as a scheduled job and keeps a rolling list of backup file paths in shared
 * preferences. The target folder comes from the "lastBackupPath" preference, defaulting to the
 * external storage root, and DataBackupHelper writes the backup and returns its path or null. On
 * success the semicolon-separated list stored under "AutoBackupJobTag" is trimmed so that only its
 * last two entries survive, the older files are deleted from disk, and the new path is appended.
 */
package msa.apps.podcastplayer.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;

import java.io.File;

import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.backup.DataBackupHelper;

public class BackupDatabaseJob extends Job {

    private void deleteFile(String path) {
        try {
            File file = getExistingFile(path);
            if (file != null && file.exists() && file.isFile())
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null path or a path that does not exist, otherwise the File for it.
     */
    private File getExistingFile(String path) {
        File file = null;
        if (path == null)
            return file;
        try {
            file = new File(path);
            if (file == null || !file.exists())
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private void backupDatabaseBeforeUpgrade(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String backupFolder = sharedPreferences.getString("lastBackupPath",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        DataBackupHelper backupHelper = new DataBackupHelper(context);
        String savePath = backupHelper.backupTo(backupFolder);

        if (savePath != null) {
            Logger.debug("Backup database before upgrading successful.");
            StringBuilder sb = new StringBuilder();
            String prevBackups = sharedPreferences.getString("AutoBackupJobTag", null);
            if (prevBackups != null) {
                String[] items = prevBackups.split(";");
                if (items != null) {
                    // This keeps the last two stored entries. For example, with a;b;c;d (length 4)
                    // the loop runs i=0..1 and deletes a and b, so the saved list becomes c;d;new,
                    // three paths in all.
                    for (int i = 0; i <= items.length - 3; ++i) {
                        deleteFile(items[i]);
                        items[i] = null;
                    }
                    for (String path : items) {
                        if (path != null) {
                            sb.append(path).append(";");
                        }
                    }
                }
            }
            sb.append(savePath);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("AutoBackupJobTag", sb.toString());
            // commit writes synchronously, so the list is saved before the job returns.
            editor.commit();
        } else {
            Logger.debug("Backup database before upgrading failed.");
        }
    }

    @Override
    protected Result onRunJob(Params params) {
        Context context = getContext();
        backupDatabaseBeforeUpgrade(context);
        // SUCCESS is returned even when the backup failed; a failure is only logged.
        return Result.SUCCESS;
    }
}
