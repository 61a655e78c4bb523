/*
 * Builds the car-mode settings screen from prefs_carmode. It shows the chosen background color as
 * the summary and keeps the two screen-on switches from both being on.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

import msa.apps.podcastplayer.R;

public class prefCarModeFragment extends MyBasePrefrenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(this.getActivity(),
				R.xml.prefs_carmode, false);
		addPreferencesFromResource(R.xml.prefs_carmode);
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();

		updatePreferenceSummary(prefs, "carModeBackgroundColor");

		// The two screen-on options exclude each other
		final TwoStatePreference keepScreenOnPref = (TwoStatePreference) this
				.findPreference("keepCarModeScreenOn");
		final TwoStatePreference alwaysOnPref = (TwoStatePreference) this
				.findPreference("carModeScreenAlwaysOn");
		keepScreenOnPref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Only turning a switch on affects the other one: true unchecks
						// alwaysOnPref, while false leaves it as it is, so both may be off.
						// setChecked does not call change listeners, so the two listeners do not
						// trigger each other.
						boolean value = (Boolean) newValue;
						if (value)
							alwaysOnPref.setChecked(false);
						return true;
					}
				});

		alwaysOnPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Mirrors the listener above with the roles swapped.
						boolean value = (Boolean) newValue;
						if (value)
							keepScreenOnPref.setChecked(false);
						return true;
					}
				});
	}

	@Override
	public void updatePreferenceSummary(SharedPreferences prefs, String key) {
		// Only the carModeBackgroundColor list gets a summary, which is its displayed entry; other
		// keys and non-list preferences are ignored.
		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			if (pref.getKey().equals("carModeBackgroundColor")) {
				pref.setSummary(listPref.getEntry());
			}

		}
	}
}
