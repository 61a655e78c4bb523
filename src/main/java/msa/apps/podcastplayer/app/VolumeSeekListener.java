/*
 * Sets the device stream volume through AudioManager from seek-bar moves; the touch-tracking
 * callbacks do nothing.
 */
package msa.apps.podcastplayer.app;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioManager audioManager;
    final PodPlayerControlFragment fragment;

    VolumeSeekListener(PodPlayerControlFragment podPlayerControlFragment, AudioManager audioManager) {
        this.fragment = podPlayerControlFragment;
        this.audioManager = audioManager;
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only changes made by the user apply the volume, so setProgress calls from code leave the
        // volume alone.
        if (z) {
            this.audioManager.setStreamVolume(3, i, 4);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
