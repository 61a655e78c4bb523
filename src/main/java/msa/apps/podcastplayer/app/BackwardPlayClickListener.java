/*
 * Forwards a tap on the backward-play control to the fragment's onPodcastPlayBackwardPlayClick,
 * keeping the fragment and the view binder given by its creator.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackwardPlayClickListener extends DebouncingOnClickListener {
    final PodPlayerControlFragment fragment;
    final PodPlayerControlFragment$$ViewBinder binder;

    BackwardPlayClickListener(PodPlayerControlFragment$$ViewBinder podPlayerControlFragmentViewBinder, PodPlayerControlFragment podPlayerControlFragment) {
        this.binder = podPlayerControlFragmentViewBinder;
        this.fragment = podPlayerControlFragment;
    }

    /**
     * ButterKnife's debouncing base class calls doClick, so taps in quick succession reach the
     * fragment only once.
     */
    @Override
    public void doClick(android.view.View view) {
        this.fragment.onPodcastPlayBackwardPlayClick();
    }
}
