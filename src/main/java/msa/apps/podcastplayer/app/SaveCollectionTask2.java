/*
 * Writes the played state for a collection of entries in the background. Then, on the UI thread,
 * it may prompt to delete them, and it clears the selection, reloads the list and updates the
 * count badge. The updateCache flag is passed to the database call and also decides whether the
 * delete prompt is shown.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Save the collection of entries in the background. Then, refresh the UI.
 *
 */
class SaveCollectionTask2 extends SafeAsyncTask<Void, Void, Boolean>
{

    final EpisodeListFragment owner;
    final Collection items;
    final boolean updateCache;

    SaveCollectionTask2(EpisodeListFragment owner, Collection items, boolean updateCache)
    {
        super();
        this.owner = owner;
        this.items = items;
        this.updateCache = updateCache;
    }

    protected Boolean saveItems(Void... voids)
    {
        try
        {
            DatabaseManager.INSTANCE.episodeDb.updatePlayedForAll(items, updateCache);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Returns true even when the update throws, so the UI step is not told of a failure.
        return true;
    }

    protected void finishSave(Boolean success)
    {
        if (updateCache)
        {
            // Outside the try, so an exception from the prompt is not caught below.
            owner.promptDelete(items);
        }
        try
        {
            // The selection is cleared before the list reloads and the count badge updates.
            owner.clearList();
            owner.restartLoading();
            owner.updateCountBadge();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        finishSave(result);
    }

    @Override
    protected Boolean doInBackground(Void... arg0)
    {
        return saveItems(arg0);
    }
}
