package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

import msa.apps.podcastplayer.R;

class PrefsMediaPlayerFragment$2
  implements Preference.OnPreferenceClickListener
{
  final PrefsMediaPlayerFragment fragment;
  final Preference prefFastRewindTime;
  final SharedPreferences sp;

  PrefsMediaPlayerFragment$2(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefFastRewindTime)
  {
    this.fragment = fragment;
    this.sp = sp;
    this.prefFastRewindTime = prefFastRewindTime;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    try
    {
      // Default 15 matches the rewind summary fallback in onCreate; 0 means no extra summary line.
      // Errors are printed and the click still reports handled.
      fragment.onOpenTimePicker(sp, prefFastRewindTime, R.string.seconds_, 15, 0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
