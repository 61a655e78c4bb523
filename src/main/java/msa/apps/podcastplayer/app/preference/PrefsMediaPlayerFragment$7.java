package msa.apps.podcastplayer.app.preference;

import android.content.SharedPreferences;
import android.preference.Preference;

import msa.apps.podcastplayer.app.dialog.MappingListener;

/**
 * Saves the key mapping chosen in KeyMappingDialog and refreshes its summary.
 */
class PrefsMediaPlayerFragment$7
  implements MappingListener
{
  final PrefsMediaPlayerFragment fragment;
  final Preference preference;
  final SharedPreferences sharedPreferences;

  PrefsMediaPlayerFragment$7(PrefsMediaPlayerFragment fragment, SharedPreferences sharedPreferences, Preference preference)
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
    // Written synchronously so the stored string is in place before the summary is rebuilt.
    editor.commit();
    fragment.updateBluetoothKeyMapSummary(preference);
  }
}
