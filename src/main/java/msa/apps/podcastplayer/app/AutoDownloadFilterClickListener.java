/*
 * Click listener for PodcastSettingsFragment that calls onAutoDownloadFilterClick. Its debouncing
 * base drops clicks that arrive before it re-enables itself, so a rapid burst of taps acts once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AutoDownloadFilterClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    AutoDownloadFilterClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onAutoDownloadFilterClick();
    }
}
