/*
 * Base for the list loaders that BaseListFragment starts and cancels. Subclasses supply doLoad,
 * which also runs when the task is cancelled. closeSources asks the download and playlist
 * databases to load their pending data and prints any failure.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

public abstract class LoadTask extends SafeAsyncTask
{
    final BaseListFragment owner;

    protected LoadTask(BaseListFragment fragment)
    {
        owner = fragment;
    }

    protected abstract void doLoad();

    protected void closeSources()
    {
        try
        {
            DatabaseManager.INSTANCE.downloadDb.ensurePendingLoaded();
            DatabaseManager.INSTANCE.playlistDb.loadPending();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    protected void onCancelled()
    {
        doLoad();
    }
}
