package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

/**
 * Positive button of the delete prompt. It closes the dialog first, then passes flag and items
 * unchanged to deletePodcasts.
 */
class ConfirmDeleteListener3 implements android.content.DialogInterface.OnClickListener
{
    final PodcastSubscriptionsFragment owner;
    final Collection items;
    final boolean flag;
    
    ConfirmDeleteListener3(PodcastSubscriptionsFragment fragment, boolean flagValue, Collection collection)
    {
        owner = fragment;
        flag = flagValue;
        items = collection;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        owner.deletePodcasts(flag, items);
    }
}
