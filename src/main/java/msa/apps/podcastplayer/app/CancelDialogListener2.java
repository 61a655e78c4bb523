/*
 * Cancels the dialog whose button was pressed; the stored activity is not used by onClick.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelDialogListener2 implements OnClickListener
{
    CancelDialogListener2(OrganizeBookmarkActivity act)
    {activity = act;}

    final OrganizeBookmarkActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
