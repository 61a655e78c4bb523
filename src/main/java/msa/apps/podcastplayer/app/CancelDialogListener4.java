/*
 * Dialog button handler that cancels its own dialog. The stored activity is not used by the click.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelDialogListener4 implements DialogInterface.OnClickListener {

  final PlaylistTagsEditActivity activity;

  CancelDialogListener4(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
