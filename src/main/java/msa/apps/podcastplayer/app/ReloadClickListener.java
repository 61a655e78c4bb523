/*
 * View click handler that opens the owning fragment's user podcast input, printing any exception
 * rather than passing it on.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    ReloadClickListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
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
