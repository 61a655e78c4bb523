/*
 * Passes a long press on a row to CategoryFragment.startActionMode and always returns false,
 * whatever startActionMode did.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

class ItemLongClickListener implements OnItemLongClickListener {
	final CategoryFragment fragment;

	ItemLongClickListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(SwipeLayout swipeLayout, View view, int position) {
		fragment.startActionMode(view, position);
		return false;
	}
}
