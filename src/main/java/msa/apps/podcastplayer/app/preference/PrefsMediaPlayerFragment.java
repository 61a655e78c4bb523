/*
 * Builds the media-player settings screen from an XML resource, fills in summaries for its list,
 * seek-time and key-map entries, and wires small static listener classes that each keep a
 * reference back to the fragment and call its package-private methods. Clicking a seek-time or
 * key-map entry opens a dialog, and that dialog's callback commits the new value to the shared
 * SharedPreferences before rewriting the entry's summary. Dragging the playback-speed seek bar
 * stores the speed at once and then offers to apply it to every podcast in the database and to the
 * loaded episode. The software-decoder switch gets a listener only on releases before Android 6.0.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.SeekBar;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.DurationListener;
import msa.apps.podcastplayer.app.dialog.DurationPickerDialog;
import msa.apps.podcastplayer.app.dialog.KeyMappingDialog;
import msa.apps.podcastplayer.app.dialog.MappingListener;
import msa.apps.podcastplayer.app.preference.widgets.SeekBarPreference;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.f.Toggle;
import msa.apps.podcastplayer.model.ToggleSetting;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.types.PlayerType;

import org.greenrobot.eventbus.EventBus;

public class PrefsMediaPlayerFragment extends MyBasePrefrenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // With readAgain set to false, the XML defaults are written only if they have not been
        // applied before, so values the user already chose are kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.pref_media_player, false);
		addPreferencesFromResource(R.xml.pref_media_player);
        // This single SharedPreferences instance is handed to every click listener, and the dialog
        // callbacks write back into it.
        final SharedPreferences sp = getPreferenceScreen().getSharedPreferences();

        // Only these four keys get a list summary here; updatePreferenceSummary ignores any other
        // key.
        updatePreferenceSummary(sp, "whenipressskip");
        updatePreferenceSummary(sp, "whenlostaudiofocus");
        updatePreferenceSummary(sp, "whenHeadsetDisconnected");
        updatePreferenceSummary(sp, "playMode");

        final Preference prefFastForwardTime = findPreference("fastForwardTime");
        // A stored value of 30 gives "30" followed by the seconds string; when nothing is stored
        // the fallback is 15, the same default later passed to onOpenTimePicker.
        prefFastForwardTime.setSummary(String.format("%d%s", sp.getInt(prefFastForwardTime.getKey(), 15), getString(R.string.seconds_)));
        prefFastForwardTime.setOnPreferenceClickListener(new FastForwardTimeClickListener(this, sp, prefFastForwardTime));

        final Preference prefFastRewindTime = findPreference("fastRewindTime");
        prefFastRewindTime.setSummary(String.format("%d%s", sp.getInt(prefFastRewindTime.getKey(), 15), getString(R.string.seconds_)));
        prefFastRewindTime.setOnPreferenceClickListener(new FastRewindTimeClickListener(this, sp, prefFastRewindTime));

        final Preference prefBTKeyMap = findPreference("bluetoothKeyMap");
        // An unset key loads an empty string, and the map is loaded before the summary below is
        // built.
        PlaybackActionMap.loadJson(sp.getString(prefBTKeyMap.getKey(), ""));
        updateBluetoothKeyMapSummary(prefBTKeyMap);
        prefBTKeyMap.setOnPreferenceClickListener(new BluetoothKeyMapClickListener(this, sp, prefBTKeyMap));

        // The change listener is attached only below API 23; on newer releases toggling the switch
        // only stores the value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final TwoStatePreference useSoftwareDecoder = (TwoStatePreference)findPreference("usesoftdecoder");
            useSoftwareDecoder.setOnPreferenceChangeListener(new SoftDecoderChangeListener(this));
        }

        // The cast requires the XML to declare "playbackSpeed" as a
        // PlaybackSpeedSeekBarPreference, otherwise onCreate throws ClassCastException.
        final PlaybackSpeedSeekBarPreference playbackSpeedSeekBar = (PlaybackSpeedSeekBarPreference)findPreference("playbackSpeed");
        playbackSpeedSeekBar.setOnProgressChangedListener(new PlaybackSpeedChangeListener(this));

	}

    /**
     * Handles only ListPreference entries: the skip and headset keys get a fixed label in front of
     * the chosen entry text, the focus and play-mode keys show the entry alone, and any other key
     * or preference type is left unchanged.
     */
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

	/**
	 * The dialog's result goes to KeyMappingDoneListener, which saves the mapping string under
	 * this preference's key and refreshes its summary.
	 */
	@SuppressWarnings("UnusedParameters")
    final void onBluetoothKeyMap(SharedPreferences sharedPreferences, Preference preference) {
        FragmentManager fm = getFragmentManager();
        KeyMappingDialog dialog = new KeyMappingDialog();
        dialog.setMappingListener(new KeyMappingDoneListener(this, sharedPreferences, preference));
        dialog.show(fm, "fragment_dlg");
    }

    /**
     * The dialog opens on the stored value, or defaultTime if unset; unitId serves both as the
     * dialog message and as the summary suffix, and a summary of 0 keeps the saved summary to one
     * line.
     */
    @SuppressWarnings({"UnusedParameters", "SameParameterValue"})
    final void  onOpenTimePicker(SharedPreferences sharedPreferences, Preference preference, int unitId, int defaultTime, int summary) {
        FragmentManager fm = getFragmentManager();
        DurationPickerDialog dialog = new DurationPickerDialog();
        int interval = sharedPreferences.getInt(preference.getKey(), defaultTime);
        dialog.setDialogTitle(preference.getTitle());
        dialog.setDuration(interval);
        dialog.setMessage(getString(unitId));
        dialog.setListener(new DurationPickedListener(this, sharedPreferences, preference, summary, unitId));
        dialog.show(fm, "fragment_dlg");
    }

    /**
     * Called once from onCreate and again after each committed mapping, so the summary tracks the
     * last saved map.
     */
    final void updateBluetoothKeyMapSummary(Preference preference) {
        String mapStrings = KeyMappingDialog.describeMappings(getActivity());
        preference.setSummary(mapStrings);
    }

    /**
     * true selects ExoPlayer and false selects AndroidMediaPlayer; the type is set on
     * Episode.getInstance() only when that is non-null, and any exception is printed and swallowed
     * so the preference change still proceeds.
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

    /**
     * Opens the duration picker for the fast-forward key with seconds as the unit, 15 as the
     * default and no extra summary line; errors are printed, and the click always returns true as
     * consumed.
     */
    static class FastForwardTimeClickListener
        implements Preference.OnPreferenceClickListener
    {
        final PrefsMediaPlayerFragment fragment;
        final Preference prefFastForwardTime;
        final SharedPreferences sp;

        FastForwardTimeClickListener(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefFastForwardTime)
        {
            this.fragment = fragment;
            this.sp = sp;
            this.prefFastForwardTime = prefFastForwardTime;
        }

        public boolean onPreferenceClick(Preference preference)
        {
            try
            {
                fragment.onOpenTimePicker(sp, prefFastForwardTime, R.string.seconds_, 15, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Same flow as the fast-forward listener, applied to the fast-rewind preference, which is
     * stored under its own key.
     */
    static class FastRewindTimeClickListener
        implements Preference.OnPreferenceClickListener
    {
        final PrefsMediaPlayerFragment fragment;
        final Preference prefFastRewindTime;
        final SharedPreferences sp;

        FastRewindTimeClickListener(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefFastRewindTime)
        {
            this.fragment = fragment;
            this.sp = sp;
            this.prefFastRewindTime = prefFastRewindTime;
        }

        public boolean onPreferenceClick(Preference preference)
        {
            try
            {
                fragment.onOpenTimePicker(sp, prefFastRewindTime, R.string.seconds_, 15, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Opens the key-mapping dialog; errors are printed, and the click is always reported as
     * handled.
     */
    static class BluetoothKeyMapClickListener
        implements Preference.OnPreferenceClickListener
    {
        final PrefsMediaPlayerFragment fragment;
        final Preference prefBTKeyMap;
        final SharedPreferences sp;

        BluetoothKeyMapClickListener(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefBTKeyMap)
        {
            this.fragment = fragment;
            this.sp = sp;
            this.prefBTKeyMap = prefBTKeyMap;
        }

        public boolean onPreferenceClick(Preference preference)
        {
            try
            {
                fragment.onBluetoothKeyMap(sp, prefBTKeyMap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Applies the new decoder choice to the current episode right away, then shows a two-button
     * dialog whose positive choice runs ApplyDecoderToAllPodcastsClickListener.
     */
    static class SoftDecoderChangeListener
        implements Preference.OnPreferenceChangeListener
    {
        final PrefsMediaPlayerFragment fragment;

        SoftDecoderChangeListener(PrefsMediaPlayerFragment fragment)
        {
            this.fragment = fragment;
        }

        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // A TwoStatePreference reports its new value as a Boolean; returning true below lets
            // the preference persist that value.
            boolean isChecked = (Boolean) newValue;
            fragment.onSoftDecoderPreferenceChange(isChecked);
            new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296813).setMessage(2131296365).setPositiveButton(2131296837, new ApplyDecoderToAllPodcastsClickListener(this, isChecked)).setNeutralButton(2131296605, new DismissClickListener(this)).show();
            return true;
        }

        /**
         * Does nothing; the AlertDialog closes itself after any button press.
         */
        static class DismissClickListener
            implements DialogInterface.OnClickListener
        {
            DismissClickListener(SoftDecoderChangeListener listener) {}

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }

        static class ApplyDecoderToAllPodcastsClickListener
            implements DialogInterface.OnClickListener
        {
            /**
             * Captured when the switch changes, so the dialog acts on that value even if the
             * switch is toggled again later.
             */
            final boolean isChecked;

            ApplyDecoderToAllPodcastsClickListener(SoftDecoderChangeListener listener, boolean isChecked)
            {
                this.isChecked = isChecked;
            }

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DatabaseManager.INSTANCE.podDb.setVariablePlaybackSpeedForAll(ToggleSetting.SYSTEM_DEFAULT);
                EventBus.getDefault().postSticky(new Toggle("", isChecked, true));
                PlaybackController2 player = PlaybackController2.getInstance();
                // The player is only touched when an episode is loaded.
                if (player.getCurrentEpisode() != null) {
                    player.setMuted(isChecked);
                }
            }
        }
    }

    /**
     * Reacts to user-driven moves of the speed seek bar by saving the global speed and offering to
     * copy it to all podcasts.
     */
    static class PlaybackSpeedChangeListener
        implements SeekBarPreference.OnProgressChangedListener
    {
        final PrefsMediaPlayerFragment fragment;

        PlaybackSpeedChangeListener(PrefsMediaPlayerFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Progress changes that do not come from the user are ignored, so they neither save a
            // speed nor open a dialog.
            if (fromUser)
            {
                // Progress maps to speed in steps of 0.1 from 0.5: progress 0 gives 0.5, 5 gives
                // 1.0 and 15 gives 2.0; dividing by a double keeps the fraction that integer
                // division would drop.
                float playbackSpeed = (float)((progress + 5) / 10.0D);
                AppSettings.setPlaybackSpeed(playbackSpeed, fragment.getActivity());
                new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296647).setMessage(2131296365).setPositiveButton(2131296837, new ApplySpeedToAllPodcastsClickListener(this, playbackSpeed)).setNeutralButton(2131296605, new DismissClickListener(this)).show();
            }
        }

        static class DismissClickListener
            implements DialogInterface.OnClickListener
        {
            DismissClickListener(PlaybackSpeedChangeListener listener) {}

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }

        /**
         * On confirmation, writes the speed to every podcast row, posts a sticky PlaybackProgress
         * event, and sets the speed on the player only when an episode is loaded.
         */
        static class ApplySpeedToAllPodcastsClickListener
            implements DialogInterface.OnClickListener
        {
            final float playbackSpeed;

            ApplySpeedToAllPodcastsClickListener(PlaybackSpeedChangeListener listener, float playbackSpeed)
            {
                this.playbackSpeed = playbackSpeed;
            }

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DatabaseManager.INSTANCE.podDb.setPlaybackSpeedForAll(playbackSpeed);
                // A sticky post keeps this event so that subscribers registering later still
                // receive the latest speed.
                EventBus.getDefault().postSticky(new PlaybackProgress("", playbackSpeed, false));
                PlaybackController2 player = PlaybackController2.getInstance();
                if (player.getCurrentEpisode() != null) {
                    player.setPlaybackSpeed(playbackSpeed);
                }
            }
        }
    }

    /**
     * Receives the value chosen in the duration picker and saves it under the preference's key.
     */
    static class DurationPickedListener
        implements DurationListener
    {
        final PrefsMediaPlayerFragment fragment;
        final Preference preference;
        final SharedPreferences sharedPreferences;
        final int summary;
        final int unitId;

        DurationPickedListener(PrefsMediaPlayerFragment fragment, SharedPreferences sharedPreferences, Preference preference, int summary, int unitId)
        {
            this.fragment = fragment;
            this.sharedPreferences = sharedPreferences;
            this.preference = preference;
            this.summary = summary;
            this.unitId = unitId;
        }

        @Override
        public void onTimeDurationPicked(int duration)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(preference.getKey(), duration);
            // commit() writes synchronously, so the value is stored before the summary is
            // rewritten.
            editor.commit();
            // With a non-zero summary id, a duration of 30 becomes "30", the unit text, a newline
            // and the summary text; both callers pass 0, so they take the one-line form below.
            if (summary > 0)
            {
                preference.setSummary(String.format("%d%s\n%s", Integer.valueOf(duration), fragment.getString(unitId), fragment.getString(summary)));
                return;
            }
            preference.setSummary(String.format("%d%s", Integer.valueOf(duration), fragment.getString(unitId)));
        }
    }

    /**
     * Receives the mapping string from KeyMappingDialog.
     */
    static class KeyMappingDoneListener
        implements MappingListener
    {
        final PrefsMediaPlayerFragment fragment;
        final Preference preference;
        final SharedPreferences sharedPreferences;

        KeyMappingDoneListener(PrefsMediaPlayerFragment fragment, SharedPreferences sharedPreferences, Preference preference)
        {
            this.fragment = fragment;
            this.sharedPreferences = sharedPreferences;
            this.preference = preference;
        }

        @Override
        public void onMappingDone(String mapString)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(preference.getKey(), mapString);
            // The string is committed first, then updateBluetoothKeyMapSummary rebuilds the
            // summary from it.
            editor.commit();
            fragment.updateBluetoothKeyMapSummary(preference);
        }
    }
}
