/*
 * Toggles a bookmark row in the shared TagCursorAdapter tag store when it is clicked, then redraws
 * that row.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.adapter.OnItemClickCallback;
import msa.apps.podcastplayer.adapter.TagCursorAdapter;

class BookmarkRemoveListener implements OnItemClickCallback
{
  BookmarkRemoveListener(OrganizeBookmarkActivity act)
  {activity = act;}

  final OrganizeBookmarkActivity activity;

  @Override
  public void onItemClick(View view, int id)
  {
    try
    {
      // The view's tag must be an Integer id; any other tag fails the cast, and the catch below
      // logs it.
      Integer tagId = (Integer) view.getTag();
      TagCursorAdapter.getTagStore().toggle(tagId);
      activity.bookmarkAdapter.notifyItemChanged(id);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
