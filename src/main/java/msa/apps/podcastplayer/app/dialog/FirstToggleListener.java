/*
 * Saves the toggle state as the equalizer-enabled preference and, when the dialog has an
 * equalizer, enables or disables it to match.
 */
package msa.apps.podcastplayer.app.dialog;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import msa.apps.podcastplayer.player.EqualizerPrefs;

class FirstToggleListener implements OnCheckedChangeListener {
	final EqualizerDialog dialog;
	
	FirstToggleListener(EqualizerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		EqualizerPrefs.setEqualizerEnabled(checked);
		if (dialog.equalizer != null) {
			// The new state is read back from the preferences rather than taken from checked, so
			// the effect follows whatever was stored.
			dialog.equalizer.setEnabled(EqualizerPrefs.isEqualizerEnabled());
		}
	}
}
