/*
 * Fetches all tag names from the podcast database in the background, then shows the activity's
 * name chooser for the given bookmarks, or a no_tags message when there are none.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadTagListTask extends SafeAsyncTask<Void, Void, Boolean>
{
  LoadTagListTask(OrganizeBookmarkActivity act, Collection bookmarks)
  {
    activity = act;
    collection = bookmarks;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  private List tags = null;

  @Override
  protected Boolean doInBackground(Void... params)
  {
    try
    {
      tags = DatabaseManager.INSTANCE.podDb.getAllTags();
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
    // A query that threw leaves tags null, so it is handled like an empty result.
    if (tags == null || tags.size() <= 0)
    {
      activity.showSnackbar(R.string.no_tags);
      return;
    }
    try
    {
      activity.showNameChooser(collection, tags);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
