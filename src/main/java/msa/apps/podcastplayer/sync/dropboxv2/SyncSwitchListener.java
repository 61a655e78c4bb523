/*
 * Persists the device-sync switch, then sets the switch from the stored value so the shown state
 * matches what was saved.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import msa.apps.podcastplayer.changelog.AppSettings;

class SyncSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final DbxSyncActivity activity;
	final SwitchCompat switchView;

	SyncSwitchListener(DbxSyncActivity a, SwitchCompat v) {
		activity = a;
		switchView = v;
	}

	@Override
	public void onCheckedChanged(CompoundButton
										 buttonView, boolean isChecked) {
		AppSettings.setSyncDevices(activity.getApplication(), isChecked);
		// setChecked with an unchanged value does not notify listeners, so this does not loop back
		// into onCheckedChanged.
		if (switchView != null)
			switchView.setChecked(AppSettings.getSyncDevices());
	}
}
