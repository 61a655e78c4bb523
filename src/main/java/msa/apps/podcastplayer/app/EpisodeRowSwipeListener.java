package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.adapter.SwipeActionListener;

/**
 * The buttons behind a swiped episode row act like the row's own buttons.
 */
class EpisodeRowSwipeListener implements SwipeActionListener {
    final EpisodeListFragment fragment;

    EpisodeRowSwipeListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeAction(SwipeLayout swipeLayout, View view, int position) {
        if (view == null)
            return;
        fragment.onViewClicked(view);
    }
}
