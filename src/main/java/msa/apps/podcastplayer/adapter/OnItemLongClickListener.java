/*
 * Callback for a long click on a swipe row; true consumes it.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

public interface OnItemLongClickListener {
    boolean onItemLongClick(SwipeLayout swipeLayout, View view, int position);
}
