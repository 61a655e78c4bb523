package msa.apps.podcastplayer.app.preference;

import android.preference.Preference;
import android.preference.TwoStatePreference;

class PrefsPlaylistsFragment$1
  implements Preference.OnPreferenceClickListener
{
  final PrefsPlaylistsFragment fragment;
  final TwoStatePreference prefMoveToPlayed;

  PrefsPlaylistsFragment$1(PrefsPlaylistsFragment fragment, TwoStatePreference prefMoveToPlayed)
  {
    this.fragment = fragment;
    this.prefMoveToPlayed = prefMoveToPlayed;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    AutoDeleteSettingsHelper.showAutoDeleteOptionsDialog(fragment.getActivity(), new PrefsPlaylistsFragment$1$1(this));
    // false lets the switch toggle as usual; the dialog's callback later sets the final checked
    // state for Playlists.
    return false;
  }
}
