/*
 * Cancels the dialog on click and does nothing else; the stored activity is not used.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogListener2 implements OnClickListener
{
  DismissDialogListener2(OrganizeBookmarkActivity act)
  {activity = act;}

  final OrganizeBookmarkActivity activity;

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.cancel();
  }
}
