/*
 * Supplies a dialog button handler with an empty onClick, for a button that needs a listener but
 * no action.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  NoOpCancelListener(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  /**
   * Do nothing.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
