/*
 * Persists the Wi-Fi-only switch; the manager's block check reads this setting before every
 * transfer and status request.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.widget.CompoundButton;

import msa.apps.podcastplayer.changelog.AppSettings;

class OptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final DbxSyncActivity activity;

	OptionSwitchListener(DbxSyncActivity a) {
		activity = a;
	}

	@Override
	public void onCheckedChanged(CompoundButton
										 buttonView, boolean isChecked) {
		AppSettings.setSyncWifiOnly(activity.getApplication(), isChecked);
	}
}
