/*
 * Relays a debounced click on the bound view to the fragment's onVirtualPodReadSubDirClick
 * handler.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VirtualPodReadSubDirClickListener extends DebouncingOnClickListener {

  final PodcastSettingsFragment fragment;

  final PodcastSettingsFragment$$ViewBinder binder;

  VirtualPodReadSubDirClickListener(PodcastSettingsFragment$$ViewBinder binder, 
                                    PodcastSettingsFragment fragment) {
    super();
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    // The debouncing base class drops taps until it re-enables, so a quick double tap calls this
    // once.
    fragment.onVirtualPodReadSubDirClick();
  }

}
