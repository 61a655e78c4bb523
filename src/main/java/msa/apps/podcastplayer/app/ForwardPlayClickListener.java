package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards taps on the skip forward control to the fragment, while the debouncing base class drops
 * rapid repeated taps.
 */
class ForwardPlayClickListener extends DebouncingOnClickListener {
    final PodPlayerControlFragment fragment;
    final PodPlayerControlFragment$$ViewBinder binder;

    ForwardPlayClickListener(PodPlayerControlFragment$$ViewBinder podPlayerControlFragmentViewBinder, PodPlayerControlFragment podPlayerControlFragment) {
        this.binder = podPlayerControlFragmentViewBinder;
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void doClick(android.view.View view) {
        this.fragment.onPodcastPlayForwardPlayClick();
    }
}
