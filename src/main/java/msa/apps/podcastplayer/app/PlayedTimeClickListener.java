/*
 * Forwards a tap on the played-time control to the fragment's onPlayedTimeClick, keeping the
 * fragment and the view binder given at construction.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayedTimeClickListener extends DebouncingOnClickListener {
    final PodPlayerControlFragment fragment;
    final PodPlayerControlFragment$$ViewBinder binder;

    PlayedTimeClickListener(PodPlayerControlFragment$$ViewBinder podPlayerControlFragmentViewBinder, PodPlayerControlFragment podPlayerControlFragment) {
        this.binder = podPlayerControlFragmentViewBinder;
        this.fragment = podPlayerControlFragment;
    }

    /**
     * The debouncing base class invokes this, so taps in quick succession reach the fragment once.
     */
    @Override
    public void doClick(android.view.View view) {
        this.fragment.onPlayedTimeClick();
    }
}
