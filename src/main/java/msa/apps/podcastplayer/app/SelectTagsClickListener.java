/*
 * On confirmation, applies the chosen tag names to the given bookmarks through the activity's
 * updateByNames.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.Collection;
import java.util.List;

class SelectTagsClickListener implements OnClickListener
{
  SelectTagsClickListener(OrganizeBookmarkActivity act, Collection bookmarks, List<String> tagNames)
  {
    activity = act;
    collection = bookmarks;
    list = tagNames;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  final List<String> list;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // The selection is copied when confirmed. An empty selection still calls updateByNames with an
      // empty array.
      activity.updateByNames(collection, list.toArray(new String[list.size()]));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
