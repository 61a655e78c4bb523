/*
 * Empty dialog click handler: the button press triggers no action of its own and touches no
 * fragment state.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  NoOpDismissListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  /**
   * No-op action.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
