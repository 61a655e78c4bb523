/*
 * Shows the notification settings screen and keeps the new-episode ringtone entry's summary in
 * step with the stored ringtone URI. Clicking the new-episode notification entry opens a dialog
 * whose positive button resets that setting on every podcast in the database to SYSTEM_DEFAULT.
 * The ringtone summary is rebuilt on each resume instead of once at creation.
 */
package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.LockScreenMode;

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
    // The same resource id supplies both the one-time defaults and the inflated screen.
    PreferenceManager.setDefaultValues(getActivity(), 2131165197, false);
    addPreferencesFromResource(2131165197);
    findPreference("notifyWhenNewEpisodeAvaialble").setOnPreferenceClickListener(new NewEpisodeNotificationClickListener(this));
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Running here rather than in onCreate means the ringtone summary is recomputed every time the
    // fragment returns to the foreground.
    setRingtoneSummary();
  }

  static class NewEpisodeNotificationClickListener
    implements Preference.OnPreferenceClickListener
  {
    final PrefsNotificationFragment fragment;

    NewEpisodeNotificationClickListener(PrefsNotificationFragment fragment)
    {
      this.fragment = fragment;
    }

    /**
     * Shows the two-button dialog and returns false, so this listener does not report the click as
     * consumed.
     */
    public boolean onPreferenceClick(Preference preference)
    {
      new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296868).setMessage(2131296365).setPositiveButton(2131296837, new ApplyToAllPodcastsClickListener(this)).setNeutralButton(2131296605, new DismissClickListener(this)).show();
      return false;
    }

    static class DismissClickListener
      implements DialogInterface.OnClickListener
    {
      DismissClickListener(NewEpisodeNotificationClickListener listener) {}

      /**
       * Does nothing; the dialog closes itself after the button press.
       */
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    }

    static class ApplyToAllPodcastsClickListener
      implements DialogInterface.OnClickListener
    {
      ApplyToAllPodcastsClickListener(NewEpisodeNotificationClickListener listener) {}

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Writes SYSTEM_DEFAULT as the new-episode notification value for every podcast row.
        DatabaseManager.INSTANCE.podDb.setNewEpisodeNotificationForAll(LockScreenMode.SYSTEM_DEFAULT);
      }
    }
  }
}
