package msa.apps.podcastplayer.app.preference;

import android.content.DialogInterface;

/**
 * Neutral button handler; dismissing the dialog is its only effect.
 */
class PrefsMediaPlayerFragment$5$1
  implements DialogInterface.OnClickListener
{
  PrefsMediaPlayerFragment$5$1(PrefsMediaPlayerFragment$5 listener) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
