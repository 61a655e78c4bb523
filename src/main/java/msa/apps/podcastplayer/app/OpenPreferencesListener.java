/*
 * Dialog button handler that dismisses the dialog and then opens the app preferences screen from
 * the host's activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.Intent;

import msa.apps.podcastplayer.app.preference.AppPreferencesActivity;

class OpenPreferencesListener implements DialogInterface.OnClickListener {

  final ShowConfirmDialogRunnable2 host;


  OpenPreferencesListener(ShowConfirmDialogRunnable2 paramShowConfirmDialogRunnable2) {
    this.host = paramShowConfirmDialogRunnable2;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    this.host.activity.startActivity(new Intent(this.host.activity, AppPreferencesActivity.class));
  }
}
