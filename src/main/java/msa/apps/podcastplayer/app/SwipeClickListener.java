/*
 * Passes a click from the swipe adapter to the up-next fragment's list-style click handler, with
 * no parent view and an id of 0.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

class SwipeClickListener implements OnItemClickListener {
private final UpNextPageFragment fragment;

SwipeClickListener(UpNextPageFragment fragment) {
this.fragment = fragment;
}
@Override
public void onItemClick(SwipeLayout layout, View view, int position) {
fragment.onItemClick(null, view, position, 0L);
}
}
