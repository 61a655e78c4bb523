package msa.apps.podcastplayer.app.preference;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.DurationPickerDialog;
import msa.apps.podcastplayer.app.dialog.KeyMappingDialog;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.types.PlayerType;

/**
 * Playback settings screen; each summary is kept in step with its stored value.
 */
public class PrefsMediaPlayerFragment extends MyBasePrefrenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Defaults are written first so the summary lookups below find values; false leaves values
        // already stored untouched.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.pref_media_player, false);
		addPreferencesFromResource(R.xml.pref_media_player);
        final SharedPreferences sp = getPreferenceScreen().getSharedPreferences();

        updatePreferenceSummary(sp, "whenipressskip");
        updatePreferenceSummary(sp, "whenlostaudiofocus");
        updatePreferenceSummary(sp, "whenHeadsetDisconnected");
        updatePreferenceSummary(sp, "playMode");

        final Preference prefFastForwardTime = findPreference("fastForwardTime");
        // Falls back to 15 when unset, the same default the picker uses; e.g. 15 followed by the
        // seconds text.
        prefFastForwardTime.setSummary(String.format("%d%s", sp.getInt(prefFastForwardTime.getKey(), 15), getString(R.string.seconds_)));
        prefFastForwardTime.setOnPreferenceClickListener(new PrefsMediaPlayerFragment$1(this, sp, prefFastForwardTime));

        final Preference prefFastRewindTime = findPreference("fastRewindTime");
        prefFastRewindTime.setSummary(String.format("%d%s", sp.getInt(prefFastRewindTime.getKey(), 15), getString(R.string.seconds_)));
        prefFastRewindTime.setOnPreferenceClickListener(new PrefsMediaPlayerFragment$2(this, sp, prefFastRewindTime));

        final Preference prefBTKeyMap = findPreference("bluetoothKeyMap");
        // The stored mapping is loaded before the summary is built, since the summary text comes
        // from KeyMappingDialog rather than the raw string.
        PlaybackActionMap.loadJson(sp.getString(prefBTKeyMap.getKey(), ""));
        updateBluetoothKeyMapSummary(prefBTKeyMap);
        prefBTKeyMap.setOnPreferenceClickListener(new PrefsMediaPlayerFragment$3(this, sp, prefBTKeyMap));

        // This listener is set only below Android M; on newer versions toggling the switch runs no
        // handler here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final TwoStatePreference useSoftwareDecoder = (TwoStatePreference)findPreference("usesoftdecoder");
            useSoftwareDecoder.setOnPreferenceChangeListener(new PrefsMediaPlayerFragment$4(this));
        }

        final PlaybackSpeedSeekBarPreference playbackSpeedSeekBar = (PlaybackSpeedSeekBarPreference)findPreference("playbackSpeed");
        playbackSpeedSeekBar.setOnProgressChangedListener(new PrefsMediaPlayerFragment$5(this));

	}

    @Override
	public void updatePreferenceSummary(SharedPreferences sharedPreference, String key) {
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if(pref.getKey().equals("whenipressskip")) {
                pref.setSummary(getString(R.string.when_episode_skipped) + listPref.getEntry());
            }
            else if(pref.getKey().equals("whenlostaudiofocus")) {
                pref.setSummary(listPref.getEntry());
            }
            else if (pref.getKey().equals("whenHeadsetDisconnected")) {
                pref.setSummary(getString(R.string.when_head_phones_removed) + listPref.getEntry());
            }
            else if (pref.getKey().equals("playMode")) {
                pref.setSummary(listPref.getEntry());
            }
        }
	}

	@SuppressWarnings("UnusedParameters")
    final void onBluetoothKeyMap(SharedPreferences sharedPreferences, Preference preference) {
        FragmentManager fm = getFragmentManager();
        KeyMappingDialog dialog = new KeyMappingDialog();
        dialog.setMappingListener(new PrefsMediaPlayerFragment$7(this, sharedPreferences, preference));
        dialog.show(fm, "fragment_dlg");
    }

    @SuppressWarnings({"UnusedParameters", "SameParameterValue"})
    final void  onOpenTimePicker(SharedPreferences sharedPreferences, Preference preference, int unitId, int defaultTime, int summary) {
        FragmentManager fm = getFragmentManager();
        DurationPickerDialog dialog = new DurationPickerDialog();
        // The dialog starts at the stored value, or at defaultTime when unset.
        int interval = sharedPreferences.getInt(preference.getKey(), defaultTime);
        dialog.setDialogTitle(preference.getTitle());
        dialog.setDuration(interval);
        dialog.setMessage(getString(unitId));
        dialog.setListener(new PrefsMediaPlayerFragment$6(this, sharedPreferences, preference, summary, unitId));
        dialog.show(fm, "fragment_dlg");
    }

    final void updateBluetoothKeyMapSummary(Preference preference) {
        String mapStrings = KeyMappingDialog.describeMappings(getActivity());
        preference.setSummary(mapStrings);
    }

    /**
     * Failures are printed and swallowed so the preference change still completes; with no current
     * episode nothing is applied.
     */
    final void onSoftDecoderPreferenceChange(boolean softDecoder) {
        PlayerType playerType;
        if (softDecoder)
            playerType = PlayerType.ExoPlayer;
        else
            playerType = PlayerType.AndroidMediaPlayer;
        Episode p = null;
        try {
            p = Episode.getInstance();
            if (p != null) {
                p.setMediaPlayerType(playerType);
                p.makeCurrent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
