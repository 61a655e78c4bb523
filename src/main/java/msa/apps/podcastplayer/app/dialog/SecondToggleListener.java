/*
 * Saves the toggle state as the bass-boost-enabled preference and, when the dialog has a bass
 * boost effect, enables or disables it to match.
 */
package msa.apps.podcastplayer.app.dialog;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import msa.apps.podcastplayer.player.EqualizerPrefs;

class SecondToggleListener implements OnCheckedChangeListener {
	final EqualizerDialog dialog;
	
	SecondToggleListener(EqualizerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		EqualizerPrefs.setBassBoostEnabled(checked);
		if (dialog.bassBoost != null) {
			// The effect's new state comes from the stored preference, not from checked.
			dialog.bassBoost.setEnabled(EqualizerPrefs.isBassBoostEnabled());
		}
	}
}
