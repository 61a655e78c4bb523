/*
 * Passes a long click on a swipe row to the fragment's onItemLongClick and returns false, so the
 * click is reported as not consumed whatever the fragment did.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.OnItemLongClickListener;

class SwipeLongClickListener3 implements OnItemLongClickListener {
    final PodcastSubscriptionsFragment outer;

    SwipeLongClickListener3(PodcastSubscriptionsFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onItemLongClick(SwipeLayout swipeLayout, View view, int position) {
        outer.onItemLongClick(view);
        return false;
    }
}
