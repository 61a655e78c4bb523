/*
 * Adds every episode of the fragment's podcast to each playlist whose id is in ids, writing all
 * pairs in one addItems call. If the episode returned by Episode.getInstance() belongs to that
 * podcast, its playlist tag becomes the first id.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class AddEpisodesToPlaylistListener implements DialogInterface.OnClickListener {

  final long[] ids;

  final PodcastSettingsFragment fragment;

  AddEpisodesToPlaylistListener(PodcastSettingsFragment fragment, long[] ids) {
    super();
    this.fragment = fragment;
    this.ids = ids;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      Collection<String> collection = 
        DatabaseManager.INSTANCE.playlistDb.getUuidsForShow(fragment.podcastId);
      ArrayList<PlaylistRef> list = new ArrayList<PlaylistRef>();
      // This is a cross product: 3 episode uuids and 2 playlist ids queue 6 PlaylistRef entries.
      for (String episodeUuid : collection) {
        for (int i = 0, count = ids.length; i < count; i++) {
          list.add(new PlaylistRef(episodeUuid, ids[i]));
        }
      }
      DatabaseManager.INSTANCE.playlistDb.addItems(list);
      Episode instance = Episode.getInstance();
      if (instance != null && collection != null) {
        String uuid = instance.getUuid();
        // The tag only changes when the instance's uuid is among this podcast's episode uuids.
        if (uuid != null && collection.contains(uuid)) {
          instance.setPlaylistTagUUID(ids[0]);
        }
      }
    }
    catch (Exception e) {
      // Any failure in the lookup or insert is printed, and the click returns normally.
      e.printStackTrace();
    }
  }

}
