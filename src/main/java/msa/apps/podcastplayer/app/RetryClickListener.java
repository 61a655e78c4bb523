/*
 * Dialog button handler that reopens the fragment's user podcast input. onClick itself does not
 * dismiss the dialog, and any exception is printed.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class RetryClickListener implements android.content.DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    RetryClickListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        try
        {
            owner.openUserPodcastInput();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
