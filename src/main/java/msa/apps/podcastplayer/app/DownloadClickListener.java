/*
 * Dialog button that restarts one download: after dismissing the dialog, it stops that URL's
 * download through the downloader service and posts a new download request for the same URL.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.app.service.MsaDownloaderService;

class DownloadClickListener implements DialogInterface.OnClickListener {

	final String url;

	final DownloadListFragment fragment;

	DownloadClickListener(DownloadListFragment downloadListFragment, String s) {
		fragment = downloadListFragment;
		url = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			// If stopping throws, no new request is posted and the exception is only printed.
			MsaDownloaderService.stopDownload(url);
			fragment.postDownloadRequest(new String[] {
				url
			});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
