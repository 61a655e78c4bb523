/*
 * Hosts the backup and restore settings: full data backup to a chosen directory, restore from a
 * chosen file, OPML import and export, device sync, and a switch for scheduled automatic backup.
 * Backup and restore both open a full-screen file browser that starts at the last backup directory
 * kept in the preference store, and hand the picked path to DataBackupHelper. The other entries
 * start their own activities, and the automatic backup switch reschedules or cancels the backup
 * job through PodcastJobScheduler.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.ViewGroup;
import android.view.Window;

import com.bravilin.app.R;

import msa.apps.podcastplayer.app.OPMLImportExportActivity;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.app.dialog.BrowseMode;
import msa.apps.podcastplayer.app.dialog.PathCallback;
import msa.apps.podcastplayer.backup.DataBackupHelper;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.jobs.PodcastJobScheduler;
import msa.apps.podcastplayer.jobs.ScheduleAction;
import msa.apps.podcastplayer.sync.dropboxv2.DbxSyncActivity;

public class PrefsBackupRestoreFragment extends MyBasePrefrenceFragment {

    /**
     * Picks directory mode for a backup and file mode for a restore; the start folder is the last
     * saved backup path, or the external storage root when none is stored. Only a backup updates
     * that path, so a restore browses from where the last backup went.
     */
    final void onOpenBackupFileBrowserDialog(final boolean backup) {
        final SharedPreferences pref = getPreferenceScreen().getSharedPreferences();
        final String lastPath = pref.getString("lastBackupPath",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        final FileBrowserDialog dialog;
        if (backup)
            dialog = new FileBrowserDialog(getActivity(), lastPath, BrowseMode.Directory, new PathCallback() {
                @Override
                public void setPath(final String path) {
                    // The dialog may outlive the fragment; once the fragment is detached
                    // getActivity() returns null and the picked path is ignored.
                    if (getActivity() == null)
                        return;
                    final DataBackupHelper db = new DataBackupHelper(getActivity());
                    // backup is true in this directory-mode callback, so this branch runs: the
                    // folder is saved synchronously with commit before the backup begins.
                    if (backup) {
                        final SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
                        edit.putString("lastBackupPath", path);
                        edit.commit();

                        db.startBackup(path);
                    }
                    else {
                        try {
                            db.confirmRestore(path);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            db.showResult(false);
                        }
                    }
                }
            });
        else
            dialog = new FileBrowserDialog(getActivity(), lastPath, BrowseMode.File, new PathCallback() {
                @Override
                public void setPath(final String path) {
                    if (getActivity() == null)
                        return;
                    final DataBackupHelper db = new DataBackupHelper(getActivity());
                    if (backup) {
                        final SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
                        edit.putString("lastBackupPath", path);
                        edit.commit();

                        db.startBackup(path);
                    }
                    else {
                        // In this file-mode callback backup is false, so the chosen file goes to
                        // confirmRestore; any exception is printed and then passed on as
                        // showResult(false).
                        try {
                            db.confirmRestore(path);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            db.showResult(false);
                        }
                    }
                }
            });

        dialog.setShowHiddenFiles(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read user preferences from XML
        PreferenceManager.setDefaultValues(getActivity(), R.xml.pref_backup_restore, false);

        // setDefaultValues above, with readAgain false, writes the XML defaults only the first
        // time, so stored choices are kept; the preferences must be inflated here before
        // findPreference below can find their keys.
        addPreferencesFromResource(R.xml.pref_backup_restore);

        findPreference("backupAllData").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                onOpenBackupFileBrowserDialog(true);
                return true;
            }
        });

        findPreference("restoreAllData").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                onOpenBackupFileBrowserDialog(false);
                return true;
            }
        });

        findPreference("importExportOpml").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Exceptions from starting the activity are printed and dropped, and the click is
                // still reported as handled.
                try {
                    AppSettings.setLockedFlag(false);
                    final Intent intent = new Intent(getActivity().getApplicationContext(), OPMLImportExportActivity.class);
                    startActivity(intent);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        findPreference("syncDevices").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                try {
                    final Intent intent = new Intent(getActivity().getApplicationContext(), DbxSyncActivity.class);
                    startActivity(intent);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        final TwoStatePreference pAutoBackup = (TwoStatePreference) findPreference("autoBackup");
        // The checked state is taken from AppSettings rather than left to the stored preference
        // value.
        pAutoBackup.setChecked(AppSettings.getAutoBackup());
        pAutoBackup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Turning the switch on passes UpdateIfScheduled and turning it off passes Cancel;
                // returning true lets the preference store the new value.
                PodcastJobScheduler.scheduleAutoBackup(((boolean) newValue) ? ScheduleAction.UpdateIfScheduled : ScheduleAction.Cancel);
                return true;
            }
        });

    }
}
