/*
 * Click listener for PodcastSettingsFragment that calls onSkipBeginningTimeClick. The debouncing
 * base drops clicks arriving before it re-enables itself, so rapid taps act once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkipBeginningClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    SkipBeginningClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onSkipBeginningTimeClick();
    }
}
