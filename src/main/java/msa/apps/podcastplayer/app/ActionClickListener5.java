/*
 * View click handler that asks the owning subscriptions fragment to open its YouTube podcast
 * input, printing any exception instead of letting it reach the click dispatcher.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ActionClickListener5 implements android.view.View.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    ActionClickListener5(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            owner.openYoutubePodcastInput();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
