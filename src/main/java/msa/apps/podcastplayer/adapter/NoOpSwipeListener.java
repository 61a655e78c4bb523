/*
 * Swipe listener whose six callbacks all do nothing; setupSwipeLayout installs it when no listener
 * is given, and a subclass can return another from createSwipeListener.
 */
package msa.apps.podcastplayer.adapter;

import com.daimajia.swipe.SwipeLayout;

class NoOpSwipeListener implements SwipeLayout.SwipeListener {
    final SwipeListAdapter adapter;

    NoOpSwipeListener(SwipeListAdapter swipeListAdapter) {
        this.adapter = swipeListAdapter;
    }

    public void onStartOpen(SwipeLayout layout) {
    }

    public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {
    }

    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onStartClose(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
