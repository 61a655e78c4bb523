/*
 * Relays a debounced click on the bound view to the fragment's onVariablePlaybackSpeedClick
 * handler.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VariablePlaybackSpeedClickListener extends DebouncingOnClickListener {

  final PodcastSettingsFragment fragment;

  final PodcastSettingsFragment$$ViewBinder binder;

  VariablePlaybackSpeedClickListener(PodcastSettingsFragment$$ViewBinder binder, 
                                     PodcastSettingsFragment fragment) {
    super();
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    // Repeat taps before the debouncer re-enables never reach this, so one burst gives one call.
    fragment.onVariablePlaybackSpeedClick();
  }

}
