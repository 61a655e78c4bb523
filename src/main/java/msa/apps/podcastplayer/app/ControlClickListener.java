/*
 * Click handler that asks the owning playlist fragment to queue all downloads.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final PlaylistFragment owner;

	ControlClickListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.queueAllDownloads();
	}
}
