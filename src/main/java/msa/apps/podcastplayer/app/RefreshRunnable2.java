/*
 * Runnable that starts a feed update for the given refresh source using the stored context;
 * whoever posts or runs it decides the thread. Any exception from startUpdate is printed, and the
 * runnable ends normally.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;

import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.RefreshSource;

class RefreshRunnable2 implements Runnable 
{
    final RefreshingProgressFragment fragment;

    RefreshRunnable2(RefreshingProgressFragment progressFragment, Context ctx, RefreshSource source)
    {
        fragment = progressFragment;
        context = ctx;
        target = source;
    }

    final Context context;
    final RefreshSource target;
    
    @Override
    public void run()
    {
        try
        {
            FeedUpdateManager.Instance.startUpdate(context, target);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
