/*
 * Closes the dialog whose button was pressed, whatever the button index, and saves nothing.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener5 implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  DismissClickListener5(PodcastSettingsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
