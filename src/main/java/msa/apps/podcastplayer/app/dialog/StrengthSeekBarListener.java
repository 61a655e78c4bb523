/*
 * Turns the bass boost seek bar position into a strength. It saves progress times ten in the
 * preferences and applies it to the dialog's bass boost effect when one exists.
 */
package msa.apps.podcastplayer.app.dialog;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import msa.apps.podcastplayer.player.EqualizerPrefs;

class StrengthSeekBarListener implements OnSeekBarChangeListener {

	final EqualizerDialog dialog;

	StrengthSeekBarListener(EqualizerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int value = progress * 10;
		EqualizerPrefs.setBassBoostValue(value);
		if (dialog.bassBoost != null) {
			// Keep the strength within 0..1000.
			if (progress > 100) progress = 100;
			if (progress < 0) progress = 0;
			// Example: progress 65 gives strength 650. Clamping first keeps the product within
			// short range.
			dialog.bassBoost.setStrength((short) (10 * progress));
		}		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
