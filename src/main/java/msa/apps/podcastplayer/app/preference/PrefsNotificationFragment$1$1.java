package msa.apps.podcastplayer.app.preference;

import android.content.DialogInterface;

/**
 * Neutral button handler; dismissing the dialog is its only effect.
 */
class PrefsNotificationFragment$1$1
  implements DialogInterface.OnClickListener
{
  PrefsNotificationFragment$1$1(PrefsNotificationFragment$1 listener) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
