package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.preference.Preference;

class PrefsMediaPlayerFragment$4
  implements Preference.OnPreferenceChangeListener
{
  final PrefsMediaPlayerFragment fragment;

  PrefsMediaPlayerFragment$4(PrefsMediaPlayerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * The decoder change is applied before the dialog shows, and true is returned, so the switch
   * keeps its new value whichever button is pressed.
   */
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean isChecked = (Boolean) newValue;
    fragment.onSoftDecoderPreferenceChange(isChecked);
    new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296813).setMessage(2131296365).setPositiveButton(2131296837, new PrefsMediaPlayerFragment$4$2(this, isChecked)).setNeutralButton(2131296605, new PrefsMediaPlayerFragment$4$1(this)).show();
    return true;
  }
}
