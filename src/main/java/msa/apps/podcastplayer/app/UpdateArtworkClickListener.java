/*
 * Click listener for PodcastSettingsFragment that also calls onUpdateArtworkClick. The debouncing
 * base ignores clicks until its posted re-enable runs, so a quick double tap acts once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateArtworkClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    UpdateArtworkClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onUpdateArtworkClick();
    }
}
