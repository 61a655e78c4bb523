/*
 * Shows the Wi-Fi and roaming download settings. It keeps the selected-Wi-Fi-list summary and the
 * roaming switch's enabled state in step with SharedPreferences. A click on the Wi-Fi list reads
 * the stored SSID set and access type and launches WifiListActivity with them. The returned extras
 * come back through onActivityResult into updateWifiListPreference, which saves both values,
 * refreshes the summary and posts PreferencesChangedEvent. Clicks on the Wi-Fi-only and roaming
 * switches post the same event so subscribers re-read the network settings.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import msa.app.downloader.WifiAccessType;
import msa.app.downloader.event.PreferencesChangedEvent;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.WifiListActivity;

import org.greenrobot.eventbus.EventBus;

public class PrefsDataWifiFragment extends MyBasePrefrenceFragment {

    /**
     * Tags the WifiListActivity launch so onActivityResult can tell its result apart from requests
     * that go to the superclass.
     */
    private static final int GET_WIFI_LIST_REQUEST_CODE = 1024;

    /**
     * An empty stored set means no SSID is listed, so the wording depends on the mode: Allowed
     * gives the allowed-anywhere text and any other type gives allowed-nowhere. A non-empty set is
     * shown through Set.toString, e.g. "[Home, Office]". The empty HashSet default avoids a null
     * when the key was never written.
     */
    private String getWifiListSummaryString(SharedPreferences sharedPreferences, WifiAccessType wifiAccessingType) {
        final Set<String> set = sharedPreferences.getStringSet(WifiAccessType.selectedWifiListKey, new HashSet<String>());
        if (set.isEmpty()) {
            if (WifiAccessType.Allowed == wifiAccessingType) {
                return getString(R.string.allowed_anywhere__);
            } else {
                return getString(R.string.allowed_nowhere__);
            }
        } else {
            // Selected SSIDs
            return set.toString();
        }
    }

    /**
     * The SSIDs and the access type's int value go out under the same keys that onActivityResult
     * reads back, so the activity must return its answer under those keys.
     */
    final void onWifiListClick(ArrayList<String> wifiList, WifiAccessType wifiAccessingType) {
        Intent intent = new Intent(getActivity(), WifiListActivity.class);
        intent.putStringArrayListExtra(WifiAccessType.selectedWifiListKey, wifiList);
        intent.putExtra(WifiAccessType.wifiAccessingTypeKey, wifiAccessingType.getValue());
        startActivityForResult(intent, GET_WIFI_LIST_REQUEST_CODE);
    }

    /**
     * Roaming downloads only matter when downloads are not restricted to Wi-Fi, so the roaming
     * preference is disabled while downloadWIFIOnly is true (true when unset). Any other key is
     * ignored, so any changed key can be passed safely.
     */
    private void updateRoadmingState(SharedPreferences sp, String key) {
        if (key.equals("downloadWIFIOnly")) {
            findPreference("downloadDataRoaming").setEnabled(!sp.getBoolean("downloadWIFIOnly", true));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only acted on when there is an Intent with extras. A missing Intent or
        // Bundle leaves the stored list and access type unchanged.
        switch (requestCode) {
            case GET_WIFI_LIST_REQUEST_CODE:
                if (data == null)
                    break;
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    break;
                // A LinkedHashSet drops duplicate SSIDs and keeps the order the activity returned
                // them in.
                Set<String> updatedSet = new LinkedHashSet<>();
                updatedSet.addAll(bundle.getStringArrayList(WifiAccessType.selectedWifiListKey));
                updateWifiListPreference(WifiAccessType.fromValue(bundle.getInt(WifiAccessType.wifiAccessingTypeKey)), updatedSet);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, XML defaults are written only if defaults were never applied. This
        // runs before the preferences are read below, so the first summaries see those defaults.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.prefs_data_wifi, false);
        addPreferencesFromResource(R.xml.prefs_data_wifi);
        final SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        // Sets the summary and the roaming enabled state for the values present when the screen
        // opens. Later edits go through onSharedPreferenceChanged.
        updatePreferenceSummary(sp, "selectedWifiList");
        updateRoadmingState(sp, "downloadWIFIOnly");

        final Preference selectedWifiListPreference = this.findPreference("selectedWifiList");
        selectedWifiListPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Set<String> wifiList = sp
                        .getStringSet(WifiAccessType.selectedWifiListKey, new HashSet<String>());
                WifiAccessType accessType = WifiAccessType.fromValue(sp
                        .getInt(WifiAccessType.wifiAccessingTypeKey, 0));
                // The stored Set is copied into an ArrayList because the Intent extra takes an
                // ArrayList.
                onWifiListClick(new ArrayList<>(wifiList), accessType);
                // Returning false leaves the framework's normal click handling in place.
                return false;
            }
        });

        Preference downloadWifiOnlyPreference = this.findPreference("downloadWIFIOnly");
        downloadWifiOnlyPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Tells download components that a network rule may have changed, so they re-read
                // it.
                EventBus.getDefault().post(new PreferencesChangedEvent());
                return false;
            }
        });

        Preference downloadWhileDataRoamingPreference = this.findPreference("downloadDataRoaming");
        downloadWhileDataRoamingPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                EventBus.getDefault().post(new PreferencesChangedEvent());
                return false;
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both helpers ignore keys they don't handle, so they can be called for every change.
        updatePreferenceSummary(sharedPreferences, key);
        updateRoadmingState(sharedPreferences, key);
    }

    @Override
    public void updatePreferenceSummary(SharedPreferences sharedPreferences, String key) {
        // The instanceof check also screens out a null result for keys without a preference on
        // this screen.
        Preference preference = this.findPreference(key);
        if (preference instanceof Preference) {
            if (key.equals("selectedWifiList")) {
                // An unset access type reads as 0 before being mapped by fromValue. Example:
                // Allowed with an empty set gives the allowed-on prefix followed by the
                // allowed-anywhere text.
                WifiAccessType accessType = WifiAccessType.fromValue(sharedPreferences
                        .getInt(WifiAccessType.wifiAccessingTypeKey, 0));
                if (accessType == WifiAccessType.Allowed) {
                    preference.setSummary(getString(R.string.allowed_on__) + getWifiListSummaryString(sharedPreferences, accessType));
                } else {
                    preference.setSummary(getString(R.string.not_allowed_on__) + getWifiListSummaryString(sharedPreferences, accessType));
                }
            }
        }
    }

    /**
     * commit() writes synchronously, so the summary refresh and the event subscribers right after
     * it see the new set and type together.
     */
    public void updateWifiListPreference(WifiAccessType wifiAccessingType, Set<String> wifiList) {
        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(WifiAccessType.selectedWifiListKey, wifiList);
        editor.putInt(WifiAccessType.wifiAccessingTypeKey, wifiAccessingType.getValue());
        editor.commit();
        updatePreferenceSummary(sp, "selectedWifiList");
        EventBus.getDefault().post(new PreferencesChangedEvent());
    }
}
