/*
 * Closes the quota picker without reading its pickers or calling the quota listener.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class QuotaCancelListener implements OnClickListener {

	final QuotaPickerDialog dialog;
	
	QuotaCancelListener(QuotaPickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
