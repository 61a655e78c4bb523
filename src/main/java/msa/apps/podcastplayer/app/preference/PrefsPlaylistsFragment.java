package msa.apps.podcastplayer.app.preference;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

public class PrefsPlaylistsFragment
  extends MyBasePrefrenceFragment
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PreferenceManager.setDefaultValues(getActivity(), 2131165198, false);
    addPreferencesFromResource(2131165198);
    TwoStatePreference prefMoveToPlayed = (TwoStatePreference)findPreference("moveToPlayedPlaylist");
    // A click listener rather than a change listener; the auto-delete dialog's callback may set
    // the switch again after it toggles.
    prefMoveToPlayed.setOnPreferenceClickListener(new PrefsPlaylistsFragment$1(this, prefMoveToPlayed));
  }
}
