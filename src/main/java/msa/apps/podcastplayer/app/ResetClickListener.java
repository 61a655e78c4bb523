/*
 * Dialog button handler that restores the adapter's cached items. The empty view is hidden first,
 * but only when the cache holds at least one item. With no adapter, nothing happens.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.view.View;

class ResetClickListener implements android.content.DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;

    ResetClickListener(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        if (owner.adapter != null)
        {
            if (owner.adapter.getCachedCount() > 0)
            {
                owner.emptyView.setVisibility(View.GONE);
            }
            owner.adapter.restoreItems();
        }
    }
}
