/*
 * Adapts the adapter's swipe-layout long-click callback to the fragment's AdapterView-style
 * onItemLongClick, passing null as the parent and 0 as the id, and returns its boolean unchanged.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

class ItemLongClickForwarder
		implements OnItemLongClickListener {
	final PlaylistFragment fragment;

	ItemLongClickForwarder(PlaylistFragment owner) {
		fragment = owner;
	}

	@Override
	public boolean onItemLongClick(SwipeLayout layout, View view, int position) {
		return fragment.onItemLongClick(null, view, position, 0);
	}
}
