/*
 * Loads all playlist tags from the database in the background, then either reports that there are
 * none or opens the activity's tag chooser for the given bookmarks.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.playlist.Playlist;

class LoadBookmarkTagsTask extends SafeAsyncTask<Void, Void, Boolean>
{
  LoadBookmarkTagsTask(OrganizeBookmarkActivity act, Collection bookmarks)
  {
    activity = act;
    collection = bookmarks;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  private List<Playlist> tags = null;

  @Override
  protected Boolean doInBackground(Void... params)
  {
    try
    {
      tags = DatabaseManager.INSTANCE.playlistTagDb.queryAllTags();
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
    // tags stays null if the query threw, so a failed query and an empty result both show the
    // no_tags message and skip the chooser.
    if (tags == null || tags.size() <= 0)
    {
      activity.showSnackbar(R.string.no_tags);
      return;
    }
    try
    {
      activity.showTagChooser(collection, tags);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
