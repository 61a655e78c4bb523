/*
 * Passes a long click from the swipe adapter to the up-next fragment's handler, with no parent and
 * id 0, and returns whether that handler consumed it.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

class SwipeLongClickListener2 implements OnItemLongClickListener {
private final UpNextPageFragment fragment;

SwipeLongClickListener2(UpNextPageFragment fragment) {
this.fragment = fragment;
}
@Override
public boolean onItemLongClick(SwipeLayout layout, View view, int position) {
return fragment.onItemLongClick(null, view, position, 0L);
}
}
