/*
 * On click, reads the selected items from EpisodeListAdapter3's selection manager and hands that
 * collection to the playlist fragment's download choice dialog.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;

class AddAllClickListener implements View.OnClickListener {
	final PlaylistFragment owner;

	AddAllClickListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Collection ids = EpisodeListAdapter3
				.getSelectionManager().getSelectedItems();
		owner.showDownloadChoiceDialog(ids);
	}
}
