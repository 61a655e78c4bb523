package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceFragment;

/**
 * Base of the settings pages: while the page is showing, every change of a stored value goes to
 * updatePreferenceSummary, so the page keeps its summaries in step.
 */
public class MyBasePrefrenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updatePreferenceSummary(sharedPreferences, key);
    }

    /**
     * Sets the summary of the preference under key from its stored value; pages override it for
     * the keys they summarise.
     */
    public void updatePreferenceSummary(SharedPreferences sharedPreferences, String key) {
    }
}
