/*
 * Routes taps on a history row's swipe-layout buttons to the history fragment by view id: play,
 * show episode details, download, or remove at the given position.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.SwipeActionListener;

class HistorySwipeActionListener
		implements
			SwipeActionListener {
	final HistoryFragment fragment;

	HistorySwipeActionListener(HistoryFragment owner) {
		fragment = owner;
	}

	@Override
	public void onSwipeAction(SwipeLayout layout, View view, int position) {
		// A null view has no id to switch on, so nothing happens.
		if (view == null) {
			return;
		}
		// Any id other than the four listed falls through and does nothing.
		switch (view.getId()) {
			case R.id.play_button:
				fragment.playAt(position);
				break;
			case R.id.item_container:
				// Any exception from the episode lookup is printed, and no dialog opens.
				try {
					String uuid = fragment.adapter.getEpisode(position).getUuid();
					fragment.showEpisodeDialog(uuid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.download_link_image_button:
				fragment.downloadAt(position);
				break;
			case R.id.button_remove:
				fragment.removeAt(position);
				break;
		}
	}
}
