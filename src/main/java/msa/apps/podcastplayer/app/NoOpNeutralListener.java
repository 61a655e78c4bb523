/*
 * A dialog button handler whose onClick is empty, for a neutral choice that should change nothing
 * at all.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class NoOpNeutralListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  NoOpNeutralListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  /**
   * Do nothing action.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
