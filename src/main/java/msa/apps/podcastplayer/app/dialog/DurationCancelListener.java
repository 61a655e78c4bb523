/*
 * Closes the duration picker without reading its pickers or calling the listener, so no value is
 * reported.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class DurationCancelListener implements OnClickListener {

	final DurationPickerDialog dialog;
	
	DurationCancelListener(DurationPickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
