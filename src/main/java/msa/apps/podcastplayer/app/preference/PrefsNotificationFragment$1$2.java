package msa.apps.podcastplayer.app.preference;

import android.content.DialogInterface;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.LockScreenMode;

class PrefsNotificationFragment$1$2
  implements DialogInterface.OnClickListener
{
  PrefsNotificationFragment$1$2(PrefsNotificationFragment$1 listener) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Positive button resets the stored lock screen mode to SYSTEM_DEFAULT; nothing else changes.
    DatabaseManager.INSTANCE.podDb.setNewEpisodeNotificationForAll(LockScreenMode.SYSTEM_DEFAULT);
  }
}
