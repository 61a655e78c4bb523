/*
 * Runnable that asks the download list manager to redownload the named episodes, printing and
 * swallowing any exception so the thread ends without crashing.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.download.DownloadListManager;

class DeleteFilesRunnable implements Runnable {

	final String names[];

	final DownloadListFragment fragment;

	DeleteFilesRunnable(DownloadListFragment downloadListFragment, String as[]) {
		fragment = downloadListFragment;
		names = as;
	}

	@Override
	public void run() {
		try {
			DownloadListManager.INSTANCE.redownloadEpisodes(names);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
