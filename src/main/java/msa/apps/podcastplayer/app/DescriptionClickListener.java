/*
 * Click listener for PodcastSettingsFragment that calls onDescriptionClick. The debouncing base
 * ignores clicks until its posted re-enable runs, so repeated quick taps act once.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DescriptionClickListener extends DebouncingOnClickListener {
    final PodcastSettingsFragment fragment;
    final PodcastSettingsFragment$$ViewBinder binder;

    DescriptionClickListener(PodcastSettingsFragment$$ViewBinder viewBinder, PodcastSettingsFragment podcastSettingsFragment) {
        super();
        binder = viewBinder;
        fragment = podcastSettingsFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onDescriptionClick();
    }
}
