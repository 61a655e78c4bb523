/*
 * Asks DownloadListManager on its own thread to remove stale downloads for the single episode id
 * it was given. Any exception is printed and the thread ends.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.download.DownloadListManager;

class EpisodeRemovalThread extends Thread {
	final String episodeId;
	final EpisodeInfoFragment fragment;

	EpisodeRemovalThread(EpisodeInfoFragment episodeInfoFragment, String key) {
		fragment = episodeInfoFragment;
		episodeId = key;
	}

	@Override
	public void run() {
		try {
			DownloadListManager.INSTANCE.removeStaleDownloads(new String[] {episodeId});
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

	}
}
