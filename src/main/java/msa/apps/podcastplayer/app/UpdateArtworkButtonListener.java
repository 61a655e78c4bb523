/*
 * Click listener for PodcastSettingsFragment that calls onUpdateArtworkClick. The debouncing base
 * drops clicks arriving before it re-enables itself, so a burst of taps acts once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateArtworkButtonListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    UpdateArtworkButtonListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onUpdateArtworkClick();
    }
}
