/*
 * Adapts the swipe list's item-click callback to the fragment's onItemClick, passing the clicked
 * view and position with a null parent and an id of 0.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

class SwipeItemListener2 implements OnItemClickListener {


	final DownloadListFragment fragment;

	SwipeItemListener2(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onItemClick(SwipeLayout layout, View item, int position) {
		fragment.onItemClick(null, item, position, 0L);
	}

}
