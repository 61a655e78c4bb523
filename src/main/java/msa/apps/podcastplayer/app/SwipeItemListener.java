/*
 * Passes a row tap and its position to CategoryFragment.onItemActionSelected, which edits the
 * selection or loads the podcast depending on the show-ads flag.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

class SwipeItemListener implements OnItemClickListener {
	final CategoryFragment fragment;

	SwipeItemListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(SwipeLayout swipeLayout, View view, int position) {
		fragment.onItemActionSelected(view, position);
	}
}
