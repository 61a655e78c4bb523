package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

import msa.apps.podcastplayer.app.dialog.DurationListener;

/**
 * Applies a picked duration to its preference.
 */
class PrefsMediaPlayerFragment$6
  implements DurationListener
{
  final PrefsMediaPlayerFragment fragment;
  final Preference preference;
  final SharedPreferences sharedPreferences;
  final int summary;
  final int unitId;

  PrefsMediaPlayerFragment$6(PrefsMediaPlayerFragment fragment, SharedPreferences sharedPreferences, Preference preference, int summary, int unitId)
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
    // commit writes synchronously, before the summary is rewritten.
    editor.commit();
    // Id 0 gives one line, the number then the unit text; a positive id adds that string on a
    // second line.
    if (summary > 0)
    {
      preference.setSummary(String.format("%d%s\n%s", Integer.valueOf(duration), fragment.getString(unitId), fragment.getString(summary)));
      return;
    }
    preference.setSummary(String.format("%d%s", Integer.valueOf(duration), fragment.getString(unitId)));
  }
}
