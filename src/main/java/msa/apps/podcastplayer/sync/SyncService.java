/*
 * A background IntentService that carries out the intents SyncScheduler sends, one at a time on
 * its worker thread. Each intent first checks that sync is enabled, then fetches the
 * DropboxSyncManager. A set-as-master or solve-conflicts action runs directly. Anything else asks
 * the manager for a sync request, whose answer returns through SyncRequestCallback into
 * handleSyncReason. Outcomes are posted as ResultHolder events on the default EventBus.
 */
package msa.apps.podcastplayer.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.f.ResultHolder;
import msa.apps.podcastplayer.f.SyncResult;
import msa.apps.podcastplayer.sync.dropboxv2.DropboxSyncManager;
import msa.apps.podcastplayer.sync.storage.SyncStorageProvider;
import msa.apps.podcastplayer.sync.storage.SyncStorageType;

import org.greenrobot.eventbus.EventBus;

public class SyncService extends IntentService {
	private SyncManager syncManager;

	public SyncService() {
		super("SyncService");
	}

	/**
	 * Posts VersionError, calls startSync, switches storage to Database and turns the device-sync
	 * setting off, in that order.
	 */
	private void showVersionError() {
		EventBus.getDefault().post(new ResultHolder(SyncResult.VersionError));
		syncManager.startSync();
		SyncStorageProvider.getInstance(getApplicationContext()).setStorageType(SyncStorageType.Database);
		AppSettings.setSyncDevices(getApplication(), false);
	}

	private void setMaster(boolean startPlayback) {
		syncManager.getSyncFile(startPlayback);
	}

	final boolean handleSyncReason(Context context, SyncReason syncReason) {
		switch (syncReason) {
			case Upload:
				syncManager.uploadToServer();
				break;
			case Download:
				syncManager.downloadFromServer();
				// DownloadDone is posted only after downloadFromServer returns.
				notifyDownloadDone();
				break;
			case Takeover_After_Download:
				syncManager.downloadFromServer();
				// Takeover requests the sync file using this device's current playback state, then
				// reports the download.
				syncManager.getSyncFile(DeviceSyncInfo.getInstance(context).isPlaybackOn());
				notifyDownloadDone();
				break;
			case AppVersionError:
				showVersionError();
				break;
			// SyncRequired and Unknow do nothing here.
			default:
				break;
		}
		return true;
	}

	private void notifyDownloadDone() {
		EventBus.getDefault().post(new ResultHolder(SyncResult.DownloadDone));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!SyncScheduler.isSyncEnabled()) {
			return;
		}
		// Assigned on every intent before any branch, because every path below uses it.
		this.syncManager = DropboxSyncManager.getInstance(getApplicationContext());
		if (intent != null) {
			String action = intent.getAction();
			if ("action_set_as_master".equals(action)) {
				setMaster(intent.getBooleanExtra("extra_playback_on", false));
				return;
			} else if ("action_solve_conflicts".equals(action)) {
				syncManager.solveConflicts();
				return;
			} else {
				intent.getBooleanExtra("extra_sync_and_wait", false);
			}
		}
		syncManager.requestSync(new SyncRequestCallback(this));
	}
}
