/*
 * Carries device sync info to the sync screen, which shows the last sync time and the device name.
 */
package msa.apps.podcastplayer.sync.events;

import msa.apps.podcastplayer.sync.DeviceSyncInfo;

public class SyncInfoEvent {
	private final DeviceSyncInfo info;

	public SyncInfoEvent(DeviceSyncInfo info) {
		this.info = info;
	}

	public DeviceSyncInfo getInfo() {
		return info;
	}
}
