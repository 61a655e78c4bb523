package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedUpdateManager;

/**
 * Removes a tag from episodes in the background, then rebuilds the list.
 */
class RemoveTagTask extends SafeAsyncTask
{
    final PodcastSubscriptionsFragment owner;

    final String tag;
    
    RemoveTagTask(PodcastSubscriptionsFragment fragment, String tagName)
    {
        owner = fragment;
        tag = tagName;
    }

    protected Boolean removeTag(Void... params)
    {
        try
        {
            // This read runs before removeTag, so result reflects the state before the tag is
            // removed.
            result = DatabaseManager.INSTANCE.podDb.getAllTags();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            DatabaseManager.INSTANCE.podDb.removeTag(tag);
            // Shares a try with removeTag, so this is skipped when the removal throws.
            FeedUpdateManager.Instance.markUpdated(tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Always true. A failed removal is only printed.
        return true;
    }
    
    Collection result;

    protected void applyResult(Boolean removed)
    {
        // result is null if getByTag threw.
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
        return removeTag((Void[]) params);
    }

    protected void onPostExecute(Object removed)
    {
        applyResult((Boolean) removed);
    }
    
}
