/*
 * Keeps a list of playlist ids in step with checkbox changes in a multi-choice dialog: the row
 * index picks a Playlist in episodes, and its id is added or removed.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.playlist.Playlist;

class EpisodeCheckedListener implements DialogInterface.OnMultiChoiceClickListener {

  final PodcastSettingsFragment fragment;

  final List ids;

  final ArrayList episodes;

  EpisodeCheckedListener(PodcastSettingsFragment fragment, List ids, ArrayList episodes) {
    super();
    this.fragment = fragment;
    this.ids = ids;
    this.episodes = episodes;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    if (isChecked) {
      ids.add(Long.valueOf(((Playlist) episodes.get(which)).getId()));
    } else {
      // Long.valueOf makes Java pick remove(Object), so the id value is removed, not the element
      // at that index.
      ids.remove(Long.valueOf(((Playlist) episodes.get(which)).getId()));
    }
  }

}
