/*
 * Reads the quota from the three pickers and reports it to the listener when one is set, then
 * closes the dialog.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class QuotaOkListener implements OnClickListener {

	final QuotaPickerDialog dialog;
	
	QuotaOkListener(QuotaPickerDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {		
		float quota = dialog.readQuota();
		if (dialog.listener != null) dialog.listener.onQuotaSet(quota);
		dialog.dismiss();
	}

}
