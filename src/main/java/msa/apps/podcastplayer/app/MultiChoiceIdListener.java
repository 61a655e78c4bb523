/*
 * Keeps a list of selected playlist ids in step with the checkboxes of a multi-choice dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

import java.util.List;

import msa.apps.podcastplayer.playlist.Playlist;

class MultiChoiceIdListener implements OnMultiChoiceClickListener
{
  MultiChoiceIdListener(OrganizeBookmarkActivity act, List<Long> selectedPlaylistIds, List<Playlist> playlists)
  {
    activity = act;
    selected = selectedPlaylistIds;
    items = playlists;
  }

  final OrganizeBookmarkActivity activity;
  final List<Long> selected;
  final List<Playlist> items;

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked)
  {
    // Long.valueOf makes remove use remove(Object) and drop the matching id; passing a bare long
    // would pick remove(int) and treat it as an index. add does not check for duplicates.
    if (isChecked)
      selected.add(Long.valueOf(items.get(which).getId()));
    else
      selected.remove(Long.valueOf(items.get(which).getId()));
  }
}
