/*
 * Reacts to a country pick in a spinner. When the picked entry differs from the stored country, it
 * saves the entry through AppSettings, copies it into the default shared preferences under
 * rss_country, and posts an EmptyPayload event on the default EventBus.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.f.EmptyPayload;

/**
 * Listen for country selections
 */
class CountryItemSelectListener implements AdapterView.OnItemSelectedListener {
    final DrawMenuFragment fragment;
    final String[] countries;

    CountryItemSelectListener(DrawMenuFragment fragment, String[] countries) {
        this.fragment = fragment;
        this.countries = countries;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the countries array directly, so the array must match the spinner
        // entries in order and length.
        String selectedCountry = this.countries[position];
        // check for existing value
        String country = AppSettings.getCountry();
        // A null entry always takes the update path; an entry equal to the stored country skips
        // both the writes and the event.
        if (selectedCountry == null || !selectedCountry.equals(country)) {
            AppSettings.setCountry(selectedCountry);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("rss_country", selectedCountry);
            // commit writes synchronously, so the preference is stored before the event is posted.
            editor.commit();
            EventBus.getDefault().post(new EmptyPayload());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
