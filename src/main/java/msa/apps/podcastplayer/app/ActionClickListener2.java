/*
 * Click handler that forwards every tap on its view to the owning playlist fragment's syncData.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final PlaylistFragment owner;

	ActionClickListener2(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.syncData();
	}
}
