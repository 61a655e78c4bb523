package msa.apps.podcastplayer.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

/**
 * Callback for a tapped action view in a swipe row, called after open rows close.
 */
public interface SwipeActionListener {
    void onSwipeAction(SwipeLayout swipeLayout, View view, int position);
}
