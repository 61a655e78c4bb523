/*
 * Dialog button handler that closes the dialog first, then has the subscriptions fragment run its
 * refresh task.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ActionConfirmListener implements DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    ActionConfirmListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        owner.runRefreshTask();
    }
}
