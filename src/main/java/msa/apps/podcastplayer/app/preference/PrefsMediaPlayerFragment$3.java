package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

class PrefsMediaPlayerFragment$3
  implements Preference.OnPreferenceClickListener
{
  final PrefsMediaPlayerFragment fragment;
  final Preference prefBTKeyMap;
  final SharedPreferences sp;

  PrefsMediaPlayerFragment$3(PrefsMediaPlayerFragment fragment, SharedPreferences sp, Preference prefBTKeyMap)
  {
    this.fragment = fragment;
    this.sp = sp;
    this.prefBTKeyMap = prefBTKeyMap;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    try
    {
      // Uses the preference captured in onCreate, the one this listener is set on. Errors are
      // printed; the click is still reported handled.
      fragment.onBluetoothKeyMap(sp, prefBTKeyMap);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
