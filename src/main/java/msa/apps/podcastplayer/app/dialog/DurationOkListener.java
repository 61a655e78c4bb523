/*
 * Reads the two-digit minute value from the dialog and passes it to the listener if one is set,
 * then dismisses the dialog either way.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class DurationOkListener implements OnClickListener {

	final DurationPickerDialog dialog;
	
	DurationOkListener(DurationPickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {		
		int min = dialog.readDuration();
		if (dialog.listener != null) dialog.listener.onTimeDurationPicked(min);
		dialog.dismiss();
	}

}
