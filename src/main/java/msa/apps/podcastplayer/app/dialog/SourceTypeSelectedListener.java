/*
 * Shows or hides the dialog's urls view as the type spinner changes, turning the item position
 * into an AuthType.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import msa.apps.podcastplayer.model.AuthType;

class SourceTypeSelectedListener implements OnItemSelectedListener {

	final SourceDialog dialog;
	
	SourceTypeSelectedListener(SourceDialog sd) {
		dialog = sd;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		AuthType type = AuthType.fromValue(position);
		dialog.updateUrlVisibility(type);
	}

	/**
	 * Visibility stays as it was when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
