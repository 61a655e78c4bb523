package msa.apps.podcastplayer.app.preference;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

public class PrefsNotificationFragment
  extends MyBasePrefrenceFragment
{
  /**
   * An unset or empty value shows a fixed string resource; any other value shows the ringtone's
   * title, or the same fixed string if the ringtone no longer resolves. Always returns true.
   */
  private boolean setRingtoneSummary()
  {
    Preference preference = findPreference("newEpisodeRingtone");
    Uri uri = Uri.parse(getPreferenceScreen().getSharedPreferences().getString(preference.getKey(), ""));
    Ringtone ringtone = uri.toString().equals("") ? null : RingtoneManager.getRingtone(getActivity(), uri);
    if (ringtone == null) {
      preference.setSummary(2131296615);
    } else {
      preference.setSummary(ringtone.getTitle(getActivity()));
    }
    return true;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PreferenceManager.setDefaultValues(getActivity(), 2131165197, false);
    addPreferencesFromResource(2131165197);
    findPreference("notifyWhenNewEpisodeAvaialble").setOnPreferenceClickListener(new PrefsNotificationFragment$1(this));
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Runs on every resume, so the summary is refreshed each time the screen comes back, not only
    // on creation.
    setRingtoneSummary();
  }
}
