/*
 * Negative button for the chooseItems dialog; its handler does nothing, so the selection callback
 * is never called.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener 
{
    final BaseListFragment owner;

    CancelClickListener(BaseListFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
    }
}
