/*
 * Dialog confirm handler that closes the dialog. It then loads every item of the playlist whose id
 * AppSettings holds and offers them in the fragment's download choice dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.playlist.PlaylistManager;

class ConfirmLoadClickListener implements DialogInterface.OnClickListener {
	final PlaylistFragment owner;

	ConfirmLoadClickListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// If the lookup fails, the exception is only printed. The dialog is already dismissed, so
		// no download prompt appears.
		try {
			Collection items = PlaylistManager.INSTANCE.getPlaylistItems(AppSettings.getPlaylistTagUuid());
			owner.showDownloadChoiceDialog(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
