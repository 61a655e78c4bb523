/*
 * Closes the value picker without reading its pickers or calling the value listener.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class ValueCancelListener implements OnClickListener {

	final ValuePickerDialog dialog;
	
	ValueCancelListener(ValuePickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
