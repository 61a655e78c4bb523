/*
 * Forwards a click on a swipe row, with its view and position, to the fragment's onItemClick; the
 * SwipeLayout argument is not used.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemClickListener;

class SwipeOpenListener2 implements OnItemClickListener {
    final PodcastSubscriptionsFragment outer;

    SwipeOpenListener2(PodcastSubscriptionsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(SwipeLayout swipeLayout, View view, int position) {
        outer.onItemClick(view, position);
    }
}
