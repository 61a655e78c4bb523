/*
 * Saves tag names for a collection of bookmarks in the background, stores the updated full tag
 * list in AppSettings, then clears the row selection, reloads the list and marks the activity
 * result as OK.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.TagCursorAdapter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class SaveBookmarkTagsTask extends SafeAsyncTask<Void, Void, Boolean>
{
  SaveBookmarkTagsTask(OrganizeBookmarkActivity act, Collection bookmarks, String[] newTagNames)
  {
    activity = act;
    collection = bookmarks;
    names = newTagNames;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  final String[] names;

  @Override
  protected Boolean doInBackground(Void... params)
  {
    try
    {
      DatabaseManager.INSTANCE.podDb.setTags(collection, names);
      // Runs after setTags so the stored list includes any names that were just created; if
      // setTags throws, this line is skipped and the error only logged.
      AppSettings.setPlaylists(DatabaseManager.INSTANCE.podDb.getAllTags());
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
    // Clearing before the forced reload means the reloaded rows show no leftover selection.
    TagCursorAdapter.getTagStore().clear();
    try
    {
      activity.getSupportLoaderManager().getLoader(0).forceLoad();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    Intent intent = new Intent();
    // RESULT_OK is set whether or not the background save succeeded, since the result is not
    // checked.
    activity.setResult(Activity.RESULT_OK, intent);
  }
}
