package msa.apps.podcastplayer.app.preference;

import android.app.AlertDialog;
import android.widget.SeekBar;

import msa.apps.podcastplayer.app.preference.widgets.SeekBarPreference;
import msa.apps.podcastplayer.changelog.AppSettings;

class PrefsMediaPlayerFragment$5
  implements SeekBarPreference.OnProgressChangedListener
{
  final PrefsMediaPlayerFragment fragment;

  PrefsMediaPlayerFragment$5(PrefsMediaPlayerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Only user drags are handled, so progress set from code opens no dialog.
    if (fromUser)
    {
      // Progress maps to speed as (progress + 5) / 10; e.g. 0 gives 0.5 and 15 gives 2.0.
      float playbackSpeed = (float)((progress + 5) / 10.0D);
      AppSettings.setPlaybackSpeed(playbackSpeed, fragment.getActivity());
      new AlertDialog.Builder(fragment.getActivity()).setTitle(2131296647).setMessage(2131296365).setPositiveButton(2131296837, new PrefsMediaPlayerFragment$5$2(this, playbackSpeed)).setNeutralButton(2131296605, new PrefsMediaPlayerFragment$5$1(this)).show();
    }
  }
}
