/*
 * Confirms a playlist choice by passing the collected playlist ids, converted to a long array, to
 * the activity's updateByIds for the given bookmarks.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.utility.ArrayUtils;

class ConfirmTagsClickListener implements OnClickListener
{
  ConfirmTagsClickListener(OrganizeBookmarkActivity act, Collection bookmarks, List<Long> playlistIds)
  {
    activity = act;
    collection = bookmarks;
    list = playlistIds;
  }

  final OrganizeBookmarkActivity activity;
  final Collection collection;
  final List<Long> list;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // An empty list gives an empty array, so updateByIds is still called.
      activity.updateByIds(collection, ArrayUtils.toLongArray(list));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
