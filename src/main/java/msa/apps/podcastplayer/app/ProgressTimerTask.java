/*
 * Timer task that asks the activity to verify its storage location on each run.
 */
package msa.apps.podcastplayer.app;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final AbstractPodcastPlayerActivity activity;

	ProgressTimerTask(AbstractPodcastPlayerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
			// Catching here keeps an exception from ending the Timer's thread, which would cancel
			// every other task scheduled on that Timer.
			try {
				activity.verifyStorageLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
