/*
 * Forwards each seek bar progress change to the fragment's onSpeedChanged; touch start and stop
 * are ignored.
 */
package msa.apps.podcastplayer.app;

import android.widget.SeekBar;

class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

  final PodcastSettingsFragment fragment;

  SeekBarProgressListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // fromUser is passed through, so the handler can tell user drags from setProgress calls.
    fragment.onSpeedChanged(seekBar, progress, fromUser);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
