/*
 * On confirm, converts the collected playlist ids to an array, saves it as the podcast's default
 * playlists, refreshes their display, and opens a confirm dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.utility.ArrayUtils;

class SaveIdsListener implements DialogInterface.OnClickListener {

  final PodcastSettingsFragment fragment;

  final List ids;

  SaveIdsListener(PodcastSettingsFragment fragment, List ids) {
    super();
    this.fragment = fragment;
    this.ids = ids;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DatabaseManager.INSTANCE.podDb.setDefaultPlaylists(fragment.podcastId, 
                                                      ArrayUtils.toArray(ids));
    fragment.refreshPlaylists();
    // The same ids go to the follow-up dialog, so it works on exactly the set just saved.
    fragment.showConfirmDialog(ArrayUtils.toArray(ids));
  }

}
