package msa.apps.podcastplayer.adapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Default listener from createSwipeListener. Every swipe callback is empty, so swipes raise no
 * events through it.
 */
class NoOpSwipeListener implements com.daimajia.swipe.p {
    final SwipeListAdapter adapter;

    NoOpSwipeListener(SwipeListAdapter swipeListAdapter) {
        this.adapter = swipeListAdapter;
    }

    public void a(SwipeLayout layout) {
    }

    public void a(SwipeLayout layout, float leftOffset, float topOffset) {
    }

    public void a(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    public void b(SwipeLayout layout) {
    }

    public void c(SwipeLayout layout) {
    }

    public void d(SwipeLayout layout) {
    }
}
