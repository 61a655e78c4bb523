/*
 * Dialog button handler that only dismisses the dialog and calls nothing on the subscriptions
 * fragment.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    CloseClickListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
    }    
}
