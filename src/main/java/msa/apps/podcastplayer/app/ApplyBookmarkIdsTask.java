/*
 * Applies a set of playlist ids to a collection of bookmarks off the main thread, then refreshes
 * the bookmark list. doInBackground writes the ids through the podcast database, and onPostExecute
 * clears the shared TagCursorAdapter tag store and forces the activity's loader 0 to reload.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.TagCursorAdapter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ApplyBookmarkIdsTask extends SafeAsyncTask<Void, Void, Boolean>
{
  ApplyBookmarkIdsTask(OrganizeBookmarkActivity act, Collection bookmarks, long[] selectedPlaylists)
  {
    activity = act;
    collection = bookmarks;
    ids = selectedPlaylists;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  final long[] ids;

  @Override
  protected Boolean doInBackground(Void... params)
  {
    try
    {
      // An exception here is only logged, and the task still returns true; onPostExecute does not
      // read the result.
      DatabaseManager.INSTANCE.podDb.setDefaultPlaylistsForIds(collection, ids);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return true;
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    // Clears the row selection kept in the tag store before the list is reloaded.
    TagCursorAdapter.getTagStore().clear();
    try
    {
      // getLoader(0) can return null if no loader with that id exists; the resulting exception is
      // caught and logged.
      activity.getSupportLoaderManager().getLoader(0).forceLoad();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
