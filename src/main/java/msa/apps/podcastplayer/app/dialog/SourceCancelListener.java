/*
 * Closes the source dialog without reading its fields, so neither source nor the listener is
 * touched.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class SourceCancelListener implements OnClickListener {
	
	final SourceDialog dialog;
	
	SourceCancelListener(SourceDialog sd) {
		dialog = sd;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}	
}
