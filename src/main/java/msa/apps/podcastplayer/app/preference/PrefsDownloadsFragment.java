/*
 * Shows the download settings: storage location, storage quota, delete options, auto-download and
 * auto-delete. onCreate applies XML defaults, seeds summaries and attaches click handlers, most of
 * which post PreferencesChangedEvent so download components re-read settings. Choosing a location
 * goes through a dialog listing primary storage, each other external files directory and a browse
 * option. The chosen path reaches setStoragePath, which saves it through AppSettings and refreshes
 * the summary. When the path changed, it also updates DownloadListManager and moves the
 * PodcastRepublic folder to the new root. The quota is a float in GiB, edited through
 * QuotaPickerDialog.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.ViewGroup.LayoutParams;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import msa.app.downloader.event.PreferencesChangedEvent;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.app.dialog.PathCallback;
import msa.apps.podcastplayer.app.dialog.QuotaListener;
import msa.apps.podcastplayer.app.dialog.QuotaPickerDialog;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model.AutoPlayMode;
import msa.apps.podcastplayer.utility.FileUtils;

import org.greenrobot.eventbus.EventBus;

public class PrefsDownloadsFragment extends MyBasePrefrenceFragment {

	/**
	 * Marker value stored in the location map in place of a path, so a click on that entry opens
	 * the file browser instead of saving a location.
	 */
	public static final String USER_SELECTION = "user_selection";
	/**
	 * Unit appended to the quota float for the summary, e.g. 5.0f shows as "5.0GiB".
	 */
	private static final String GIB = "GiB";

    /**
     * Uses a plain prefix match against the primary external storage path. A null path counts as
     * not external.
     */
    private boolean isOnExternalStorageDirectory(String path) {
        if (path == null)
            return false;

        return path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

	/**
	 * The LinkedHashMap maps each dialog label to its path in insertion order. Items therefore
	 * appear as primary storage first, then removable volumes, then the browse option.
	 */
	final void onDownloadDirectoryClickV19() {
		final LinkedHashMap<String, String> map = new LinkedHashMap<>();
		// add internal storage
		String internalStorage = "";
		final File externalDir = Environment.getExternalStorageDirectory();
		if (externalDir != null) {
			internalStorage = externalDir.getAbsolutePath();
			map.put(getString(R.string.internal_storage_data_), internalStorage);
		}
		try {
			//add secondary, tertiary storage drives
			int nSDcard = 1;
			// getExternalFilesDirs returns one app-specific directory per storage volume. Entries
			// whose path contains the primary storage path are skipped, which leaves the other
			// volumes.
			final File[] files = getActivity().getExternalFilesDirs(null);
			if (files != null) {
				for (File file : files) {
					// An exception on any entry prints its trace and stops the scan. Volumes
					// already added stay in the map.
					try {
						if (file.getAbsolutePath().contains(internalStorage)) {
							continue;
						}
						// nSDcard counts only kept entries, so the first extra volume gets the
						// bare label and later ones get " #2", " #3" and so on.
						if (nSDcard > 1) {
							map.put(getString(R.string.external_sd_card) + " #" + nSDcard, file.getAbsolutePath());
						} else {
							map.put(getString(R.string.external_sd_card), file.getAbsolutePath());
						}
						nSDcard++;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		map.put(getString(R.string.user_selection), USER_SELECTION);
		// The key list has the same order as the dialog items. This lets the clicked index be
		// mapped back to a path through the map.
		final LinkedList<String> list = new LinkedList<>();
		list.addAll(map.keySet());

		new AlertDialog.Builder(getActivity()).setTitle(R.string.download_directory)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// do nothing
					}
				}).setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							final String path = map.get(list.get(which));
							// Compared against the marker string rather than a real path, so the
							// browse entry never gets saved as a location.
							if (USER_SELECTION.equals(path)) {
								onOpenFileBrowserDialog();
							} else {
								setStoragePath(path);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dialog closes after any selection, including when handling it threw.
						dialog.dismiss();
					}
				}).show();
	}

	final void onOpenFileBrowserDialog() {
		// The browser's callback feeds the picked absolute path into the same setStoragePath used
		// by the volume list.
		FileBrowserDialog fileFolderChooser = new FileBrowserDialog(getActivity(), null, new PathCallback() {
			@Override
            public void setPath(String absolutePath) {
				setStoragePath(absolutePath);
			}
		});
		fileFolderChooser.show();
		fileFolderChooser.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_downloads, false);
		addPreferencesFromResource(R.xml.prefs_downloads);
		final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		// Seeds the list-preference and location summaries from stored values. The quota summary
		// is set separately below because it is not a ListPreference.
		updatePreferenceSummary(sharedPreferences, "keepDownloadLimit");
		updatePreferenceSummary(sharedPreferences, "downloadLocation");
		updatePreferenceSummary(sharedPreferences, "downloadlistdeleteoption");
		updatePreferenceSummary(sharedPreferences, "playlistDeleteOption");
		updatePreferenceSummary(sharedPreferences, "whenStorageQuotaReached");

		Preference autoDownloadPref = this.findPreference("autoDownloadOnStart");
		autoDownloadPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// The global button calls setAutoDownloadSettingForAll with SYSTEM_DEFAULT in the
				// podcast database. OK only closes the dialog.
				new AlertDialog.Builder(PrefsDownloadsFragment.this.getActivity()).setTitle(R.string.autoplay_mode)
						.setMessage(R.string.auto_play_mode_message)
						.setPositiveButton(R.string.autoplay_globally, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
                                DatabaseManager.INSTANCE.podDb.setAutoDownloadSettingForAll(AutoPlayMode.SYSTEM_DEFAULT);
							}
						}).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// do nothing
					}
				}).show();
				return false;
			}
		});

		//settings for storage location
		Preference pref = this.findPreference("downloadLocation");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				onDownloadDirectoryClickV19();
				return false;
			}
		});

		//downloadStorageQuota
		final Preference quotaPreference = findPreference("downloadStorageQuota");
		// Defaults to 5 GiB when nothing is stored. The picker below uses the same default so the
		// summary and the dialog agree.
		float quota = sharedPreferences.getFloat("downloadStorageQuota", 5f);
		String quotaStr = quota + GIB;
		quotaPreference.setSummary(quotaStr);
		quotaPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				try {
					final FragmentManager fm = getFragmentManager();
					QuotaPickerDialog pref = new QuotaPickerDialog();
					pref.setQuota(sharedPreferences.getFloat("downloadStorageQuota", 5f));
					pref.setListener(new QuotaListener() {
							@Override
							public void onQuotaSet(float quota) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putFloat("downloadStorageQuota", quota);
							// The write is committed synchronously before the event is posted, so
							// subscribers read the new quota.
							editor.commit();
							String quotaStr = quota + GIB;
							quotaPreference.setSummary(quotaStr);
							EventBus.getDefault().post(new PreferencesChangedEvent());
						}
					});
					pref.show(fm, "fragment_quota_dlg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the other handlers, this one returns true, which marks the click as fully
				// handled.
				return true;
			}
		});

		//download when charging
		Preference downloadWhenChargingPreference = this.findPreference("downloadOnChargingOnly");
		downloadWhenChargingPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				EventBus.getDefault().post(new PreferencesChangedEvent());
				return false;
			}
		});

		//When storage quota reached
		Preference whenStorageQuotaReachedPreference = this.findPreference("whenStorageQuotaReached");
		whenStorageQuotaReachedPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				EventBus.getDefault().post(new PreferencesChangedEvent());
				return false;
			}
		});

		//auto-delete played preference
		final TwoStatePreference autoDeletePlayedPreference = (TwoStatePreference) this.findPreference("autoDeletePlayed");
		autoDeletePlayedPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				AutoDeleteSettingsHelper.showAutoDeleteOptionsDialog(getActivity(),
						new AutoDeleteSettingsHelper.Callback() {
					@Override
					public void onAutoDeleteUpdated(AutoDeleteSettingsHelper.AutoDeleteType type, boolean enabled) {
						// Only a change to the Downloads type touches this switch. Updates for
						// other auto-delete types leave it as it is.
						if (type == AutoDeleteSettingsHelper.AutoDeleteType.Downloads) {
							autoDeletePlayedPreference.setChecked(enabled);
						}
					}
				});
				return false;
			}
		});
	}

	/**
	 * The old path is read before the new one is saved so it can serve as the move source. The
	 * summary is refreshed even when the path is unchanged. Example: moving from A to B moves
	 * A/PodcastRepublic/ to B/PodcastRepublic/. Any exception prints its trace and ends the
	 * method, leaving earlier steps in place.
	 */
	public void setStoragePath(String absolutePath) {
		try {
            boolean onExternal = isOnExternalStorageDirectory(absolutePath);
			final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
			final String orginalDownloadsDir = AppSettings.getDownloadLocationPath();
			AppSettings.setDownloadLocation(getActivity().getApplication(), absolutePath);
			AppSettings.setOnExternalStorage(getActivity().getApplication(), onExternal);
			updatePreferenceSummary(sharedPreferences, "downloadLocation");
			// Choosing the current location skips the storage update and the file move.
			if (orginalDownloadsDir.equals(absolutePath)) {
				return;
			}
			DownloadListManager.INSTANCE.updateStorageDir();
			FileUtils.moveFiles(orginalDownloadsDir + File.separator + "PodcastRepublic/",
					absolutePath + File.separator + "PodcastRepublic/", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updatePreferenceSummary(SharedPreferences sharedPreferences, String key) {
		Preference pref = this.findPreference(key);
		// Each ListPreference shows its selected entry text. The three delete-related keys get the
		// delete-played-episodes text as a prefix. Keys not named here keep their summary.
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			if (pref.getKey().equals("keepDownloadLimit")) {
				pref.setSummary(listPref.getEntry());
			} else if (pref.getKey().equals("downloadlistdeleteoption")) {
				pref.setSummary(getString(R.string.delete_played_episodes) + listPref.getEntry());
			} else if (pref.getKey().equals("playlistDeleteOption")) {
				pref.setSummary(getString(R.string.delete_played_episodes) + listPref.getEntry());
			} else if (pref.getKey().equals("whenStorageQuotaReached")) {
				pref.setSummary(getString(R.string.delete_played_episodes) + listPref.getEntry());
			}
		} else if (pref instanceof Preference && pref.getKey().equals("downloadLocation")) {
            pref.setSummary(getString(R.string.location__) + AppSettings.getDownloadLocationPath() +
                    File.separator + "PodcastRepublic/");
        }
	}
}
