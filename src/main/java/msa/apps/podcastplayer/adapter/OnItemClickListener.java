/*
 * Callback for a click on a swipe row and its position.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

public interface OnItemClickListener {
    void onItemClick(SwipeLayout swipeLayout, View view, int position);
}
