/*
 * Applies seek bar movement to one band of the EqualizerDialog's equalizer, using the stored base
 * level plus the bar's progress as the band's new level.
 */
package msa.apps.podcastplayer.app.dialog;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class BandLevelSeekBarListener implements OnSeekBarChangeListener {

	final EqualizerDialog dialog;
	final short band, level;

	BandLevelSeekBarListener(EqualizerDialog d, short b, short l) {
		dialog = d;
		band = b;
		level = l;
	}

	// The seek bar progress is an offset from the base level.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, 
			boolean fromUser) {
		try {
			// Example: base level -1500 with progress 1200 sets -300, cast to short. Errors from
			// the equalizer are printed and swallowed so dragging keeps working.
			dialog.equalizer.setBandLevel(band, (short) (level + progress));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
