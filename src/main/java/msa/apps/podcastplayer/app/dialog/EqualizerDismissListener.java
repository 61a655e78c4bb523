/*
 * Closes the equalizer dialog on click and takes no further action on the equalizer or its
 * preferences.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class EqualizerDismissListener implements OnClickListener {

	final EqualizerDialog dialog;
	
	EqualizerDismissListener(EqualizerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
