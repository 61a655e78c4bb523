/*
 * Checks the entered authorization. On success it stores the config in the dialog's source,
 * notifies any listener and closes the dialog; otherwise the dialog stays open.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import msa.apps.podcastplayer.model.AuthConfig;

class SourceOkListener implements OnClickListener {
	
	final SourceDialog dialog;
	
	SourceOkListener(SourceDialog sd) {
		dialog = sd;
	}

	@Override
	public void onClick(View v) {
		AuthConfig s = dialog.readSource();
		if (s != null) {
			dialog.source.copyFrom(s);
			if (dialog.listener != null) {
				dialog.listener.onSourcePicked(s);
			}
			dialog.dismiss();
		}
	}
}
