/*
 * Passes a debounced click on the bound view to onUpdateTitleClick, the same handler
 * UpdateTitleClickListener uses.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateTitleButtonClickListener extends DebouncingOnClickListener {

  final PodcastSettingsFragment fragment;

  final PodcastSettingsFragment$$ViewBinder binder;

  UpdateTitleButtonClickListener(PodcastSettingsFragment$$ViewBinder binder, 
                                 PodcastSettingsFragment fragment) {
    super();
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    // Taps before the debouncer re-enables are dropped, so the handler runs once per burst.
    fragment.onUpdateTitleClick();
  }

}
