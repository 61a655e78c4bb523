/*
 * Routes a click on the car-mode control to the fragment's onCarModeClick, holding both the
 * fragment and the view binder passed in at construction.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CarModeClickListener extends DebouncingOnClickListener {
    final PodPlayerControlFragment fragment;
    final PodPlayerControlFragment$$ViewBinder binder;

    CarModeClickListener(PodPlayerControlFragment$$ViewBinder podPlayerControlFragmentViewBinder, PodPlayerControlFragment podPlayerControlFragment) {
        this.binder = podPlayerControlFragmentViewBinder;
        this.fragment = podPlayerControlFragment;
    }

    /**
     * The debouncing base class calls this in place of onClick and drops taps that arrive while an
     * earlier one is still pending.
     */
    @Override
    public void doClick(View view) {
        this.fragment.onCarModeClick();
    }
}
