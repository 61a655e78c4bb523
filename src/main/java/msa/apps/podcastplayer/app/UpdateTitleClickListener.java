/*
 * Sends a debounced click on its bound view to the fragment's onUpdateTitleClick handler.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateTitleClickListener extends DebouncingOnClickListener {

  final PodcastSettingsFragment fragment;

  final PodcastSettingsFragment$$ViewBinder binder;

  UpdateTitleClickListener(PodcastSettingsFragment$$ViewBinder binder, 
                           PodcastSettingsFragment fragment) {
    super();
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    // Butter Knife drops repeat taps until its posted re-enable runs, so this runs once per burst.
    fragment.onUpdateTitleClick();
  }

}
