/*
 * View click handler that opens the fragment's virtual podcast input, printing any exception
 * instead of passing it to the click dispatcher.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class SecondaryClickListener implements android.view.View.OnClickListener
{
    final PodcastSubscriptionsFragment owner;
    
    SecondaryClickListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v) 
    {
        try
        {
            owner.openVirtualPodcastInput();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
