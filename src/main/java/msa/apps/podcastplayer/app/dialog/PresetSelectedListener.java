/*
 * Applies a preset chosen in the equalizer dialog's spinner: it saves the position in the
 * preferences, applies the preset to the equalizer and redraws the band controls.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.widget.AdapterView;
import msa.apps.podcastplayer.player.EqualizerPrefs;
import msa.apps.podcastplayer.ui.spinner.TouchItemSelectedListener;

class PresetSelectedListener extends TouchItemSelectedListener {

	final EqualizerDialog dialog;
	
	PresetSelectedListener(EqualizerDialog d) {
		dialog = d;
	}

	@Override
	public void onUserItemSelected(AdapterView<?> parent, View view,
			int position, long id, boolean disturbed) {
		// Does nothing unless disturbed is true and an equalizer exists; in that case the saved
		// position stays unchanged.
		if (!disturbed || dialog.equalizer == null) return;
		EqualizerPrefs.setPresetPosition(position);
		try {
			dialog.equalizer.usePreset((short) position);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// This runs even if usePreset failed, so the bands always show the equalizer's current
		// levels.
		dialog.populateBands();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
