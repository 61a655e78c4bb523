/*
 * Click listener for PodcastSettingsFragment that calls onPodUniqueCriteriaClick. The debouncing
 * base drops clicks arriving before it re-enables itself, so one burst of taps acts once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PodUniqueCriteriaClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    PodUniqueCriteriaClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onPodUniqueCriteriaClick();
    }
}
