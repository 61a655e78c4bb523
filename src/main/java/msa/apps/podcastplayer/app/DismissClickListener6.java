/*
 * Dialog button handler that only dismisses the dialog; nothing on the subscriptions fragment is
 * called.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener6 implements android.content.DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;
    
    DismissClickListener6(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
    }
}
