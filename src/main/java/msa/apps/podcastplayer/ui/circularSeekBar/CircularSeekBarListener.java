package msa.apps.podcastplayer.ui.circularSeekBar;

/**
 * Just like an {@link android.widget.SeekBar.OnSeekBarChangeListener} only
 * instead for a {@link CircularSeekBar}
 *
 */
public class CircularSeekBarListener {

    /**
     * All callbacks are empty, so subclasses override only the ones they need.
     */
    public void onProgressChanged(final CircularSeekBar seekBar, final int progress, final boolean fromUser) {
    }

    public void onStartTrackingTouch(final CircularSeekBar seekBar) {
    }

    public void onStopTrackingTouch(final CircularSeekBar seekBar) {
    }

}
