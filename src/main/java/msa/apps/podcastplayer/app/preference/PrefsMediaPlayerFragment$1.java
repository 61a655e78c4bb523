package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

import msa.apps.podcastplayer.R;

class PrefsMediaPlayerFragment$1
  implements Preference.OnPreferenceClickListener
{
  final PrefsMediaPlayerFragment fragment;
  final Preference prefFastForwardTime;
  final SharedPreferences sp;

  PrefsMediaPlayerFragment$1(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefFastForwardTime)
  {
    this.fragment = fragment;
    this.sp = sp;
    this.prefFastForwardTime = prefFastForwardTime;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    try
    {
      // Default 15 matches the summary fallback in onCreate; 0 means no extra summary line. Errors
      // are printed and the click still reports handled.
      fragment.onOpenTimePicker(sp, prefFastForwardTime, R.string.seconds_, 15, 0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
