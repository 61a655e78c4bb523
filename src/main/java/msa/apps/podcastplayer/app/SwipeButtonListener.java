/*
 * Routes playlist swipe-row button taps by view id. play_btn opens the item menu, share_btn opens
 * the episode dialog for that row's uuid, and archive_btn shows a count toast.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.SwipeActionListener;

class SwipeButtonListener
		implements
			SwipeActionListener {
	final PlaylistFragment owner;

	SwipeButtonListener(PlaylistFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSwipeAction(SwipeLayout layout, View view, int position) {
		if (view == null) {
			return;
		}
		// Ids other than these three do nothing.
		switch (view.getId()) {
			case R.id.play_btn:
				owner.showItemMenu(position);
				break;
			case R.id.share_btn:
				// If the item lookup fails, the exception is printed and no dialog opens.
				try {
					String uuid = owner.playlistAdapter.getItem(position).getUuid();
					owner.showEpisodeDialog(uuid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.archive_btn:
				owner.showCountToast(position);
				break;
		}
	}
}
