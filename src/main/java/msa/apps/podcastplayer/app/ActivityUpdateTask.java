/*
 * Runs on a Timer thread and asks the activity to start its services. Any exception is printed
 * instead of escaping the timer thread.
 */
package msa.apps.podcastplayer.app;

import java.util.TimerTask;

class ActivityUpdateTask extends TimerTask {

	final AbstractPodcastPlayerActivity activity;

	ActivityUpdateTask(AbstractPodcastPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.startServices();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
