/*
 * Shows the playlist settings screen, where clicking the "move to played playlist" switch opens
 * the shared auto-delete options dialog from AutoDeleteSettingsHelper. When that dialog reports a
 * change for the Playlists type, the callback sets the switch's checked state to match. Reports
 * for other auto-delete types leave the switch as it is.
 */
package msa.apps.podcastplayer.app.preference;

import android.os.Bundle;
import android.preference.Preference;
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
    // The cast requires the XML to declare this key as a TwoStatePreference; the listener holds
    // the preference so the dialog callback can change its checked state.
    prefMoveToPlayed.setOnPreferenceClickListener(new AutoDeleteOptionsClickListener(this, prefMoveToPlayed));
  }

  static class AutoDeleteOptionsClickListener
    implements Preference.OnPreferenceClickListener
  {
    final PrefsPlaylistsFragment fragment;
    final TwoStatePreference prefMoveToPlayed;

    AutoDeleteOptionsClickListener(PrefsPlaylistsFragment fragment, TwoStatePreference prefMoveToPlayed)
    {
      this.fragment = fragment;
      this.prefMoveToPlayed = prefMoveToPlayed;
    }

    public boolean onPreferenceClick(Preference preference)
    {
      // The callback reaches the switch through this listener, which holds the preference.
      AutoDeleteSettingsHelper.showAutoDeleteOptionsDialog(fragment.getActivity(), new AutoDeleteUpdatedCallback(this));
      // Returns false, so this listener does not report the click as consumed.
      return false;
    }

    static class AutoDeleteUpdatedCallback
      implements AutoDeleteSettingsHelper.Callback
    {
      final AutoDeleteOptionsClickListener clickListener;

      AutoDeleteUpdatedCallback(AutoDeleteOptionsClickListener clickListener)
      {
        this.clickListener = clickListener;
      }

      @Override
      public void onAutoDeleteUpdated(AutoDeleteSettingsHelper.AutoDeleteType type, boolean enabled)
      {
        // Only a Playlists update changes the switch; any other type is ignored.
        if (type == AutoDeleteSettingsHelper.AutoDeleteType.Playlists) {
          clickListener.prefMoveToPlayed.setChecked(enabled);
        }
      }
    }
  }
}
