/*
 * Dialog button handler that dismisses its own dialog. The stored fragment is not used.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnClickListener {


  final PlaylistFragment fragment;

  DismissListener2(PlaylistFragment paramPlaylistFragment) {
    this.fragment = paramPlaylistFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}
