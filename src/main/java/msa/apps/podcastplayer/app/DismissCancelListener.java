/*
 * Dialog button handler that cancels its own dialog. The stored activity is not used.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {

  final PlaylistTagsEditActivity activity;

  DismissCancelListener(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
