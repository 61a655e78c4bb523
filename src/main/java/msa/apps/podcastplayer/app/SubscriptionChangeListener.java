package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;

/**
 * Starts dragging the row whose grip was touched, through the activity's touch helper. That helper
 * must be set before any touch arrives.
 */
class SubscriptionChangeListener implements ItemDismissListener
{
    final SortSubscriptionActivity activity;

    SubscriptionChangeListener(SortSubscriptionActivity sortActivity)
    {
        activity = sortActivity;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewholder)
    {
        activity.itemTouchHelper.startDrag(viewholder);
    }
}
