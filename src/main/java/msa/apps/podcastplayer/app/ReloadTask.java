package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Reads all episodes and refreshes the podcast data in the background, then rebuilds the list.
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
            // If getAll throws, result stays null and setCategories receives null.
            result = DatabaseManager.INSTANCE.podDb.getAllTags();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Runs even when the read above failed, because each step has its own try.
            DatabaseManager.INSTANCE.podDb.refreshFavoriteCount();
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
        // Only reloadList is guarded. setCategories runs before it, outside the try.
        PodcastSubscriptionsFragment.setCategories(owner, result);
        try 
        {
            PodcastSubscriptionsFragment.reloadList(owner, true);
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
