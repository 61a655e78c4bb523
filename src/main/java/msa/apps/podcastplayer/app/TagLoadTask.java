/*
 * Loads the podcast list for the sort screen. In the background it resets the stored show order,
 * then reads the podcasts for all tags. Each step prints its own failure, so the read still runs
 * if the reset fails. On the main thread the result goes into the activity's adapter, which is
 * then notified.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.TagType;

class TagLoadTask extends SafeAsyncTask
{
    final SortSubscriptionActivity activity;

    TagLoadTask(SortSubscriptionActivity sortActivity)
    {
        activity = sortActivity;
        this.tags = null;
    }

    protected Boolean loadTags(Void... params)
    {
        try
        {
            DatabaseManager.INSTANCE.podDb.resetShowOrder();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        try
        {
            tags = DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(null, TagType.AllTags, false);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        // Always true: a failed read leaves tags null, and setItems then receives null.
        return true;
    }

    List tags;
    
    protected void applyTags(Boolean result)
    {
        // If the adapter is gone by now, the loaded tags are dropped.
        if (activity.adapter != null)
        {
            activity.adapter.setItems(tags);
            activity.adapter.notifyDataSetChanged();
        }
    }

    protected Object doInBackground(Object[] params)
    {
        return loadTags();
    }

    protected void onPostExecute(Object result)
    {
        applyTags((Boolean) result);
    }
}
