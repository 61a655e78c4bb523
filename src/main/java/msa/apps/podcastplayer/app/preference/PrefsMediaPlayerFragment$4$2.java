package msa.apps.podcastplayer.app.preference;

import android.content.DialogInterface;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.Toggle;
import msa.apps.podcastplayer.model.ToggleSetting;
import msa.apps.podcastplayer.player.PlaybackController2;

import org.greenrobot.eventbus.EventBus;

class PrefsMediaPlayerFragment$4$2
  implements DialogInterface.OnClickListener
{
  /**
   * The switch value captured when the dialog was built, not read again on click.
   */
  final boolean isChecked;

  PrefsMediaPlayerFragment$4$2(PrefsMediaPlayerFragment$4 listener, boolean isChecked)
  {
    this.isChecked = isChecked;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DatabaseManager.INSTANCE.podDb.setVariablePlaybackSpeedForAll(ToggleSetting.SYSTEM_DEFAULT);
    EventBus.getDefault().postSticky(new Toggle("", isChecked, true));
    PlaybackController2 player = PlaybackController2.getInstance();
    // Only a player with a current episode is updated; otherwise only the stored setting and the
    // posted event change.
    if (player.getCurrentEpisode() != null) {
      player.setMuted(isChecked);
    }
  }
}
