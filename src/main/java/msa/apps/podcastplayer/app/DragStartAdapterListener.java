package msa.apps.podcastplayer.app;

import android.support.v7.widget.es;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;

/**
 * Passes dismiss events straight to the activity's adapter. That adapter must be set before any
 * dismiss arrives.
 */
class DragStartAdapterListener implements ItemDismissListener
{
    final SortSubscriptionActivity activity;

    DragStartAdapterListener(SortSubscriptionActivity sortActivity)
    {
        activity = sortActivity;
    }

    @Override
    public void onItemDismiss(es viewholder)
    {
        activity.adapter.onItemDismiss(viewholder);
    }
}
