/*
 * Click listener for PodcastSettingsFragment that calls onAddToPlaylistClick. The ButterKnife
 * DebouncingOnClickListener base ignores further clicks until its posted re-enable runs, so a
 * quick double tap acts once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddToPlaylistClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    AddToPlaylistClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onAddToPlaylistClick();
    }
}
