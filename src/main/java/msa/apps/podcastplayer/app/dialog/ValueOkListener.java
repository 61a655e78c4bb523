/*
 * Reads the combined value from all three pickers and passes it to any listener, then dismisses
 * the dialog.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class ValueOkListener implements OnClickListener {

	final ValuePickerDialog dialog;
	
	ValueOkListener(ValuePickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {		
		int hudreds = dialog.readValue();
		if (dialog.listener != null) dialog.listener.onValuePicked(hudreds);
		dialog.dismiss();
	}

}
