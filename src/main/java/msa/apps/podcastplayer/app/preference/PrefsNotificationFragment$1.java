package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.preference.Preference;

class PrefsNotificationFragment$1
  implements Preference.OnPreferenceClickListener
{
  final PrefsNotificationFragment fragment;

  PrefsNotificationFragment$1(PrefsNotificationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296868).setMessage(2131296365).setPositiveButton(2131296837, new PrefsNotificationFragment$1$2(this)).setNeutralButton(2131296605, new PrefsNotificationFragment$1$1(this)).show();
    // Returns false so the preference's own click handling still runs after the dialog is shown.
    return false;
  }
}
