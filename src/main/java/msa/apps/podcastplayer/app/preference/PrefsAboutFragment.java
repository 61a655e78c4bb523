/*
 * Settings page that loads the about preferences and writes the installed package's version name
 * into the appVersion entry's summary.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.pm.PackageManager;
import android.os.Bundle;

import msa.apps.podcastplayer.R;

/**
 * The about page: the app's version.
 */
public class PrefsAboutFragment extends MyBasePrefrenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_about);
        try {
            // If the package lookup throws, the trace is printed and the summary keeps whatever
            // the XML gave it.
            findPreference("appVersion").setSummary(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
