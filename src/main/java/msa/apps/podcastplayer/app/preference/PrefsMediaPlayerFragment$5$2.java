package msa.apps.podcastplayer.app.preference;

import android.content.DialogInterface;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.PlaybackProgress;
import msa.apps.podcastplayer.player.PlaybackController2;

import org.greenrobot.eventbus.EventBus;

class PrefsMediaPlayerFragment$5$2
  implements DialogInterface.OnClickListener
{
  /**
   * Speed computed by the seek bar listener when the dialog was built.
   */
  final float playbackSpeed;

  PrefsMediaPlayerFragment$5$2(PrefsMediaPlayerFragment$5 listener, float playbackSpeed)
  {
    this.playbackSpeed = playbackSpeed;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DatabaseManager.INSTANCE.podDb.setPlaybackSpeedForAll(playbackSpeed);
    EventBus.getDefault().postSticky(new PlaybackProgress("", playbackSpeed, false));
    PlaybackController2 player = PlaybackController2.getInstance();
    // Without a current episode only the stored speed and the posted event change.
    if (player.getCurrentEpisode() != null) {
      player.setPlaybackSpeed(playbackSpeed);
    }
  }
}
