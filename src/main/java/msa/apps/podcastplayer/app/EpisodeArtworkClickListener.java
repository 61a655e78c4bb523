package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click for the episode artwork setting. Repeated taps reach the fragment only once.
 */
class EpisodeArtworkClickListener extends DebouncingOnClickListener {

  final PodcastSettingsFragment fragment;

  final PodcastSettingsFragment$$ViewBinder binder;

  EpisodeArtworkClickListener(PodcastSettingsFragment$$ViewBinder binder, 
                              PodcastSettingsFragment fragment) {
    super();
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onEpisodeArtworkClick();
  }

}
