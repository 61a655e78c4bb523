/*
 * Links the discrete seek bar to the controller. User drags seek the video view and update the
 * position label. Touch start and stop set and clear the controller's userSeeking flag, calling
 * show(0) on start and show() on stop.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBar;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBarListener;
import msa.apps.podcastplayer.utility.StringUtil;

class SeekBarListener implements DiscreteSeekBarListener {
    final VideoMediaController seekBarListenerOwner;

    SeekBarListener(VideoMediaController owner) {
        this.seekBarListenerOwner = owner;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value,
                  boolean fromUser) {
        // Changes set by code are ignored, so moving the bar programmatically never seeks the
        // video.
        if (fromUser) {
            // The seek bar runs from 0 to 1000; scale it to the media duration.
            int pos = (int) (((float) value) / 1000.0f * ((float) this.seekBarListenerOwner.duration));
            String timePosition = StringUtil.formatElapsed(pos);
            // Each drag step seeks at once, not only on release. For example, value 500 with
            // duration 60000 seeks to 30000.
            this.seekBarListenerOwner.videoView.seekTo(pos);
            // positionText may be null, and the seek still happens without it.
            if (this.seekBarListenerOwner.positionText != null) {
                this.seekBarListenerOwner.positionText.setText(timePosition);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        this.seekBarListenerOwner.userSeeking = false;
        this.seekBarListenerOwner.show();
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        this.seekBarListenerOwner.userSeeking = true;
        // Paired with onStopTrackingTouch. userSeeking stays true for the whole drag.
        this.seekBarListenerOwner.show(0);
    }
}
