/*
 * Builds the widget settings screen from prefs_widget. Each change of transparency or button
 * layout is sent to UpdateWidgetService as an intent started from the hosting activity, so the
 * service receives the new value directly.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.preference.widgets.SeekBarPreference;
import msa.apps.podcastplayer.app.service.UpdateWidgetService;

public class PrefsWidgetFragment extends MyBasePrefrenceFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(this.getActivity(),
				R.xml.prefs_widget, false);
		addPreferencesFromResource(R.xml.prefs_widget);
		SeekBarPreference seekBar = (SeekBarPreference) this
				.findPreference("widgetTransparency");
		seekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Intent sendIntent = new Intent(PrefsWidgetFragment.this
						.getActivity(), UpdateWidgetService.class);
				// The cast assumes SeekBarPreference passes its value as an Integer; any other
				// type throws ClassCastException, which this listener does not catch.
				sendIntent.putExtra("widgeBackgroundTrans", (Integer) newValue);
				PrefsWidgetFragment.this.getActivity().startService(sendIntent);
				return true;
			}
		});
		ListPreference widgetButtons = (ListPreference) findPreference("widgetButtons");
		widgetButtons
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Failures while sending are only printed. True is still returned, so the
						// new button setting is stored even if the service never received it.
						try {
							Intent sendIntent = new Intent(
									PrefsWidgetFragment.this.getActivity(),
									UpdateWidgetService.class);
							// Unlike the transparency intent, this one carries an action, and the
							// value is sent in its string form.
							sendIntent
									.setAction("msa.app.action.set_widget_buttons");
							sendIntent.putExtra("widgetButtons",
									newValue.toString());
							PrefsWidgetFragment.this.getActivity()
									.startService(sendIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
	}
}
