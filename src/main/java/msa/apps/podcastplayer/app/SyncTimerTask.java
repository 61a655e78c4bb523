/*
 * Timer job that starts a sync together with playback each time it fires. When device sync is off
 * or no sync is active, it first stops the activity's periodic check, and it still starts the sync
 * on that run.
 */
package msa.apps.podcastplayer.app;

import java.util.TimerTask;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.sync.SyncScheduler;

class SyncTimerTask extends TimerTask {
    final AbstractPodcastPlayerActivity activity;

    SyncTimerTask(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            if ((!AppSettings.getSyncDevices()) || (!SyncScheduler.isSyncActive())) {
                activity.stopPeriodicCheck();
            }
            SyncScheduler.startSyncWithPlayback(activity.getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
