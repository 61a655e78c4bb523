/*
 * Builds the feed settings screen from the prefs_feeds XML and attaches listeners that carry
 * changes beyond the stored preferences. The update interval and the charging-only flag are copied
 * into AppSettings, and then the feed-fetch job is rescheduled. The country code is copied into
 * AppSettings and announced with a sticky event bus post. The mark-as-played threshold is edited
 * in a picker dialog and written back by hand. The artwork and auto-delete items open dialogs that
 * can apply a choice to all podcasts, and four list summaries are filled in through
 * updatePreferenceSummary.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.DurationListener;
import msa.apps.podcastplayer.app.dialog.DurationPickerDialog;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EmptyPayload;
import msa.apps.podcastplayer.jobs.PodcastJobScheduler;
import msa.apps.podcastplayer.jobs.ScheduleAction;
import msa.apps.podcastplayer.model.AutoDownloadMode;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.UpdateInterval;

import org.greenrobot.eventbus.EventBus;

public class PrefsFeedFragment extends MyBasePrefrenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing false writes the XML defaults only if they were never applied, so the getInt
		// reads below find the stored values rather than overwriting user choices.
		PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_feeds, false);
		addPreferencesFromResource(R.xml.prefs_feeds);

		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		// Summaries are set once here for these four list keys; keys not handled in
		// updatePreferenceSummary keep their XML summary.
		updatePreferenceSummary(sharedPreferences, "globalCheckFeedUpdate");
		updatePreferenceSummary(sharedPreferences, "episodeClickAction");
		updatePreferenceSummary(sharedPreferences, "episodeListDeleteOption");
		updatePreferenceSummary(sharedPreferences, "rss_country");
		

		ListPreference listPref = (ListPreference) findPreference("globalCheckFeedUpdate");
		listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				try {
					// ListPreference values arrive as strings, so "24" becomes 24 hours before
					// conversion; a non-numeric value throws and is caught below.
					int hours = Integer.valueOf((String)newValue);
					UpdateInterval newUpdateInterval = UpdateInterval.fromHours(hours);
					AppSettings.setFeedUpdateInterval(newUpdateInterval);
					// The new interval is saved to AppSettings before the job is rescheduled from
					// FeedUpdateManager's default interval.
					PodcastJobScheduler.scheduleFetchPodcastFeed(FeedUpdateManager.Instance.getDefaultInterval(), ScheduleAction.UpdateIfScheduled);
					
					// ask user to set this interval to all podcasts
					new AlertDialog.Builder(getActivity()).setTitle(R.string.apply_value_to_all_podcasts)
					.setMessage(R.string.it_might_take_a_while_to_apply_setting)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Yes resets every podcast to UpdateInterval.SYSTEM_DEFAULT so they
							// follow the global value just chosen, and reschedules the job to it. No
							// leaves each podcast's own interval untouched.
							DatabaseManager.INSTANCE.podDb.setFeedUpdateTimerForAll(UpdateInterval.SYSTEM_DEFAULT);
							PodcastJobScheduler.scheduleFetchPodcastFeed(FeedUpdateManager.Instance.getDefaultInterval(), ScheduleAction.UpdateIfScheduled);
						}
					}).setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					// Both this return and the one after the catch give true, so the list keeps
					// the chosen entry even if parsing or scheduling failed.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		final Preference markAsPlayedThreshold = this.findPreference("markAsPlayedThreshold");
		// A missing key reads as 0; a stored 80 fills the format string with 80.
		int threshold = sharedPreferences.getInt(markAsPlayedThreshold.getKey(), 0);
		String formatStr = getString(R.string.mark_as_played_when_played_reaches_percent);
		markAsPlayedThreshold.setSummary(String.format(formatStr, threshold));
		markAsPlayedThreshold.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				try {
					// custom dialog
					FragmentManager fm = getFragmentManager();
					DurationPickerDialog newFragment = new DurationPickerDialog();

					// The current value is re-read on each click instead of using the value
					// captured at creation, so the dialog opens at the last picked value.
					int threshold = sharedPreferences.getInt(preference.getKey(), 0);

					newFragment.setDialogTitle(preference.getTitle());
					newFragment.setDuration(threshold);
					// The duration picker is reused for a percentage: "%" is shown as its message,
					// and the number returned in seconds is stored as the percent.
					newFragment.setMessage("%");
					newFragment.setListener(new DurationListener() {
						@Override
						public void onTimeDurationPicked(int seconds) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putInt(preference.getKey(), seconds);
							// commit writes synchronously before the summary is refreshed from the
							// same number.
							editor.commit();
							String formatStr = getString(R.string.mark_as_played_when_played_reaches_percent);
							markAsPlayedThreshold.setSummary(String.format(formatStr, seconds));
						}
					});
					newFragment.show(fm, "fragment_dlg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The click is reported handled even when building or showing the dialog failed
				// and only a stack trace was printed.
				return true;
			}
		});
		
		Preference prefDisplayEpisodeArtwork = this.findPreference("displayEpisodeArtwork");
		prefDisplayEpisodeArtwork.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// ask user to set this value to all podcasts
				new AlertDialog.Builder(getActivity()).setTitle(R.string.apply_setting_to_all_podcasts)
				.setMessage(R.string.it_might_take_a_while_to_apply_setting)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Yes resets the artwork setting of every podcast to
						// AutoDownloadMode.SYSTEM_DEFAULT; No leaves each podcast unchanged.
						DatabaseManager.INSTANCE.podDb.setEpisodeArtworkForAll(AutoDownloadMode.SYSTEM_DEFAULT);
					}
				}).setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				// Returning false lets the preference's own click handling run as well as the
				// dialog.
				return false;
			}
		});

		final TwoStatePreference prefAutoDelete = (TwoStatePreference) this.findPreference("autoRemoveOnMarkedAsPlayed");
		prefAutoDelete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AutoDeleteSettingsHelper.showAutoDeleteOptionsDialog(getActivity(), new AutoDeleteSettingsHelper.Callback() {
					@Override
					public void onAutoDeleteUpdated(AutoDeleteSettingsHelper.AutoDeleteType type, boolean deleteOnMarkedAsPlayed) {
						// Only a podcast-level choice is reflected in this checkbox; other scopes
						// leave it as the click left it.
						if (type == AutoDeleteSettingsHelper.AutoDeleteType.Podcast) {
							prefAutoDelete.setChecked(deleteOnMarkedAsPlayed);
						}
					}
				});
				// The default toggle still runs, and when the dialog reports a podcast-level
				// choice, setChecked replaces it with the chosen value.
				return false;
			}
		});
		
		TwoStatePreference prefChecFeedUpdateChargingOnly = (TwoStatePreference) this.findPreference("checkFeedUpdateOnChargingOnly");
		prefChecFeedUpdateChargingOnly.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A TwoStatePreference delivers its new state as a Boolean; it is stored before
				// the job is rescheduled, and returning true persists it.
				AppSettings.setChargingFeedUpdateOnly((Boolean)newValue);
				PodcastJobScheduler.scheduleFetchPodcastFeed(FeedUpdateManager.Instance.getDefaultInterval(), ScheduleAction.UpdateIfScheduled);
				return true;
			}
		});
		
		ListPreference prefCountryCode = (ListPreference) this.findPreference("rss_country");
		prefCountryCode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				try {
					AppSettings.setCountryCode((String)newValue);
					// postSticky keeps the event so subscribers registering after this change
					// still receive it.
					EventBus.getDefault().postSticky(new EmptyPayload());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

	}

	@Override
	public void updatePreferenceSummary(SharedPreferences sharedPreferences, String key) {
		// A missing key yields null, which fails the instanceof test, so nothing happens; non-list
		// preferences are ignored too.
		Preference pref = findPreference(key);

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			
			if (pref.getKey().equals("globalCheckFeedUpdate")) {
				// The interval and country summaries show the bare entry text, while the two
				// episode options get the current-value prefix.
				pref.setSummary(listPref.getEntry());
			} else if (pref.getKey().equals("episodeClickAction")) {
				pref.setSummary(getString(R.string.pref_current_value) + listPref.getEntry());
			}  else if (pref.getKey().equals("episodeListDeleteOption")) {
				pref.setSummary(getString(R.string.pref_current_value) + listPref.getEntry());
			}  else if (pref.getKey().equals("rss_country")) {
				pref.setSummary(listPref.getEntry());
			} 
		}
	}
}
