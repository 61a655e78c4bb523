package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedUpdateManager;

/**
 * Marks the episodes of one podcast (by uuid) as played in the background, offers to remove their
 * downloads, then rebuilds the list.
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
            // This read runs before markAsPlayed, so result holds the episodes this call changes.
            result = DatabaseManager.INSTANCE.episodeDb.getUnplayedUuidsForPodcast(tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            DatabaseManager.INSTANCE.episodeDb.markAsPlayed(tag);
            // Shares a try with markAsPlayed, so this is skipped when it throws.
            FeedUpdateManager.Instance.markUpdated(tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Always true. A failure is only printed.
        return true;
    }
    
    Collection result;

    protected void applyResult(Boolean removed)
    {
        // result is null if getUnplayedUuidsForPodcast threw.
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
        return removeTag((Void[]) params);
    }

    protected void onPostExecute(Object removed)
    {
        applyResult((Boolean) removed);
    }
    
}
