/*
 * Builds the appearance settings screen from prefs_ui. Changing the language, the theme or
 * right-hand operation restarts the main activity through AppPreferencesActivity. The theme entry
 * opens a ColorPickerDialog tagged "ColorPickerDialog", and its listener passes the pick to
 * onColorPickedImpl, which stores the name under the uiTheme key. After recreation, onCreate finds
 * the restored dialog by that tag and attaches a new listener.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.ColorPickedListener;
import msa.apps.podcastplayer.app.dialog.ColorPickerDialog;
import msa.apps.podcastplayer.changelog.AppSettings;

public class PrefsUIFragment extends MyBasePrefrenceFragment {

	/**
	 * Null and empty names both fall back to "Light". Picking the theme already stored returns
	 * early, so reselecting the current theme neither writes nor restarts. The summary is set to
	 * the dialog's colorStr, not to the name.
	 */
	final void onColorPickedImpl(String colorStr, String colorName) {
		if (colorName != null) {
			if (colorName.isEmpty())
				colorName = "Light";
		} else
			colorName = "Light";

		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		Preference uiTheme = findPreference("uiTheme");
		String selectedName = prefs.getString(uiTheme.getKey(), "Light");
		if (colorName.equals(selectedName))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(uiTheme.getKey(), colorName);
		// commit writes synchronously, so the new theme is saved before the main activity restarts
		// and reads it.
		editor.commit();
		uiTheme.setSummary(colorStr);
		AppPreferencesActivity.restartMainActivity(this.getActivity());
	}

	/**
	 * The tag passed to show must match the one onCreate looks up when it re-attaches the listener
	 * after recreation.
	 */
	final void onUIThemePref(String selectedName) {
		FragmentManager manager = getFragmentManager();
		ColorPickerDialog dlg = new ColorPickerDialog();
		dlg.setSelectedName(selectedName);
		dlg.setColorListener(new ColorPickedListener() {
			@Override
			public void onColorPicked(int color, String colorStr, String colorName) {
				onColorPickedImpl(colorStr, colorName);
			}
		});
		dlg.show(manager, "ColorPickerDialog");
	}

	private void updateUIThemeSummary(Preference uiTheme, String selectedName) {
		String[] themeNames = getResources().getStringArray(R.array.ui_theme_names);
		String[] themeValues = getResources().getStringArray(R.array.ui_themes);
		String themeValue;
		if (selectedName != null) {
			if (selectedName.isEmpty())
				themeValue = "Light";
			else
				themeValue = selectedName;
		} else
			themeValue = "Light";

		// pos counts entries up to the match. With no match it ends at the number of values: for
		// example, three values give 3, which is not a valid index into three names, so it resets
		// to 0, the first name.
		int pos = 0;
		for (String of : themeValues) {
			if (of.equals(themeValue))
				break;
			++pos;
		}
		if (pos >= themeNames.length)
			pos = 0;

		uiTheme.setSummary(themeNames[pos]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(this.getActivity(),
				R.xml.prefs_ui, false);
		addPreferencesFromResource(R.xml.prefs_ui);
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		updatePreferenceSummary(prefs, "languageLocale");
		ListPreference languageLocale = (ListPreference) findPreference("languageLocale");
		languageLocale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final Preference preference,
					final Object newValue) {
				// The new locale value goes to AppSettings.setSearchQuery and the playlists are
				// cleared before the restart. Returning true lets the preference store the value.
				AppSettings.setSearchQuery((String) newValue);
				AppSettings.setPlaylists((List<String>) null);
				AppPreferencesActivity.restartMainActivity(PrefsUIFragment.this.getActivity());
				return true;
			}
		});

		Preference uiTheme = findPreference("uiTheme");
		// The stored name is read once here and captured by the click listener, so the dialog
		// opens with the theme that was stored when the screen was created.
		final String sSelectedName = prefs.getString(uiTheme.getKey(), "Light");
		updateUIThemeSummary(uiTheme, sSelectedName);
		uiTheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				try {
					onUIThemePref(sSelectedName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		// Re-attach the listener to a color picker dialog restored after recreation
		if (savedInstanceState != null) {
			FragmentManager fm = getFragmentManager();
			ColorPickerDialog dlg = (ColorPickerDialog) fm
					.findFragmentByTag("ColorPickerDialog");
			if (dlg != null) {
				dlg.setColorListener(new ColorPickedListener() {
					@Override
					public void onColorPicked(int color, String colorStr,
							String colorName) {
						onColorPickedImpl(colorStr, colorName);
					}
				});
			}
		}

		TwoStatePreference rightHandPref = (TwoStatePreference) findPreference("rightHandOperation");
		rightHandPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final Preference preference,
					final Object newValue) {
				AppPreferencesActivity.restartMainActivity(PrefsUIFragment.this.getActivity());
				return true;
			}
		});
		// The right-hand option is shown only when AppSettings.getAutoUpdateFlag() returns false.
		if (AppSettings.getAutoUpdateFlag())
			this.getPreferenceScreen().removePreference(rightHandPref);
	}

	@Override
	public void updatePreferenceSummary(SharedPreferences prefs, String key) {
		// Only the languageLocale list gets a summary, which is its displayed entry; other keys
		// are ignored.
		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			if (pref.getKey().equals("languageLocale")) {
				pref.setSummary(listPref.getEntry());
				return;
			}
		}
	}
}
