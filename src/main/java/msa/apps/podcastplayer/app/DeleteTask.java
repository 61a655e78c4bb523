/*
 * Background task behind the delete confirmation for subscriptions. With flag set it clears the
 * favorite mark on all given podcasts in one database call; otherwise it passes them to
 * FeedUpdateManager.refreshItems. Either way it then posts an EmptyToken on the default EventBus.
 * On the main thread it clears the adapter cache, refreshes the adapter and updates the selection
 * count. A failure in the background step returns false and skips all of this UI work.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;

class DeleteTask extends SafeAsyncTask
{
    final PodcastSubscriptionsFragment owner;
    
    final boolean flag;
    final Collection items;

    DeleteTask(PodcastSubscriptionsFragment fragment, boolean flagValue, Collection collection)
    {
        owner = fragment;
        flag = flagValue;
        items = collection;
    }

    protected Boolean deleteItems(Void... params)
    {
        try
        {
            // With flag set, the podcasts are unsubscribed in the database at once.
            if (flag)
            {
                DatabaseManager.INSTANCE.podDb.setFavoriteForAll(items, false);
            }
            else
            {
                // The array is sized to the collection so toArray fills it in place; an element
                // that is not a Podcast throws ArrayStoreException, which is caught and gives
                // false.
                Podcast collections[] = new Podcast[items.size()];
                collections = (Podcast[]) items.toArray(collections);
                FeedUpdateManager.Instance.refreshItems(collections);
            }
            // Posted only after the database step succeeds.
            EventBus.getDefault().post(new EmptyToken());
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    protected void finishDelete(Boolean result)
    {
        if (result)
        {
            if (owner.adapter != null)
            {
                // Cleared before the refresh, and it stays cleared even if the refresh then
                // throws.
                owner.adapter.getCache().clear();
                try
                {
                    // Either way the adapter reloads its rows from the database.
                    if (!flag)
                    {
                        owner.adapter.refresh();
                    }
                    else
                    {
                        owner.adapter.refresh();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                owner.updateSelectionCount();
            }
        }
    }

    protected Object doInBackground(Object[] params)
    {
        return deleteItems((Void[]) params);
    }

    protected void onPostExecute(Object result)
    {
        finishDelete((Boolean) result);
    }
}
