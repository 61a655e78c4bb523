/*
 * Settings live in static fields shared by every caller: loadSettings fills them from preference
 * keys, the setters change them, and saveSettings writes them back together with the equalizer's
 * band string. applySettings reads the band string straight from preferences, but it takes the
 * enabled flags and the bass boost strength from the static fields. loadSettings should therefore
 * run first for stored values to reach the effects.
 */
package msa.apps.podcastplayer.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;

/**
 * Holds equalizer and bass boost settings, persists them in the default shared
 * preferences and applies them to the audio effects.
 */
public class EqualizerPrefs {
	
	private static boolean equalizerEnabled = true;
	
	private static int presetPosition = 0;
	
	private static boolean bassBoostEnabled = false;
	private static int bassBoostValue = 0;

	public static void setBassBoostValue(int value) {
		EqualizerPrefs.bassBoostValue = value;
	}

	public static void applySettings(Context context, Equalizer equalizer, BassBoost bassBoost)
	{
		if (context == null)
			return;
		
		String settings = PreferenceManager.getDefaultSharedPreferences(context).getString("audioEqualizer", null);
		if (settings != null)
		{
			// Parses the string that saveSettings stored from Equalizer.Settings.toString();
			// nothing is applied to the equalizer when no string has been saved.
			Equalizer.Settings newSettings = new Equalizer.Settings(settings);
			// The stored preset index is replaced by -1; the chosen preset position is tracked
			// separately in presetPosition.
			newSettings.curPreset = -1;
			
			if (equalizer != null)
			{
				try {
					equalizer.setProperties(newSettings);
					equalizer.setEnabled(equalizerEnabled);				
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		
		if (bassBoost != null)
		{
			try {
				bassBoost.setEnabled(bassBoostEnabled);
				bassBoost.setStrength((short)bassBoostValue);
			} catch (Exception e) { e.printStackTrace();}
		}
	}
	
	public static void loadSettings(SharedPreferences prefs)
	{
		// Defaults match the field initializers, so missing keys give the same state as a fresh
		// start.
		equalizerEnabled = prefs.getBoolean("equalizerEnabled", true);
		presetPosition = prefs.getInt("equalizerPresetPosition", 0);
		bassBoostEnabled = prefs.getBoolean("bassBoostEnabled", false);
		bassBoostValue = prefs.getInt("bassBoostValue", 0);
	}
	
	public static void setEqualizerEnabled(boolean enabled)
	{
		equalizerEnabled = enabled;
	}
	
	public static boolean isEqualizerEnabled()
	{
		return equalizerEnabled;
	}

	public static void setPresetPosition(int position)
	{
		presetPosition = position;
	}
	
	
	public static void saveSettings(Context context, Equalizer equalizer, BassBoost bassBoost)
	{
		if (context == null)
			return;
		
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		// Equalizer keys, including the enabled flag and preset position, are written only when an
		// equalizer is passed; otherwise their stored values stay as they were.
		if (equalizer != null)
		{
			prefs.putString("audioEqualizer", equalizer.getProperties().toString());
			prefs.putBoolean("equalizerEnabled", equalizerEnabled);
			prefs.putInt("equalizerPresetPosition", presetPosition);
		}
		
		if (bassBoost != null)
		{
			prefs.putBoolean("bassBoostEnabled", bassBoostEnabled);
			prefs.putInt("bassBoostValue", bassBoostValue);
		}
		
		// commit writes all puts together and returns only once they are stored.
		prefs.commit();
	}

	public static void setBassBoostEnabled(boolean enabled)
	{
		EqualizerPrefs.bassBoostEnabled = enabled;
	}
	
	public static boolean isBassBoostEnabled()
	{
		return bassBoostEnabled;
	}

	public static int getBassBoostValue() {
		return bassBoostValue;
	}

	public static int getPresetPosition() {
		return presetPosition;
	}

}
