/*
 * Adapts the adapter's swipe-layout item click callback to the fragment's AdapterView-style
 * onItemClick, passing null as the parent and 0 as the id.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class ItemClickForwarder
		implements
			msa.apps.podcastplayer.adapter.OnItemClickListener {
	final PlaylistFragment fragment;

	ItemClickForwarder(PlaylistFragment owner) {
		fragment = owner;
	}

	@Override
	public void onItemClick(SwipeLayout layout, View view, int position) {
		fragment.onItemClick(null, view, position, 0);
	}
}
