package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Marks the unplayed episodes of all subscriptions as played in the background, offers to remove
 * their downloads, then rebuilds the list.
 */
class ReloadTask extends SafeAsyncTask
{
    final PodcastSubscriptionsFragment owner;

    ReloadTask(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    protected Boolean loadData(Void... params)
    {
        try
        {
            // If getUnplayedUuids throws, result stays null and promptRemoveDownloads receives null.
            result = DatabaseManager.INSTANCE.episodeDb.getUnplayedUuids();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Runs even when the read above failed, because each step has its own try.
            DatabaseManager.INSTANCE.episodeDb.updatePlayedForAll(result, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Always true, and applyData does not check it.
        return true;
    }

    Collection result;
    
    protected void applyData(Boolean loadResult)
    {
        // Only updateAdapter is guarded. promptRemoveDownloads runs before it, outside the try.
        owner.promptRemoveDownloads(result);
        try 
        {
            owner.updateAdapter(true);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] params)
    {
        return loadData((Void[]) params);
    }

    protected void onPostExecute(Object loadResult)
    {
        applyData((Boolean) loadResult);
    }
}
