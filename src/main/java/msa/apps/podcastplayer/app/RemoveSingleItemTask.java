/*
 * Handles one episode id in the background, then reloads the fragment's list. The id is written as
 * a playlist reference with tag 0 and the episode is unhidden. It is passed to the download
 * manager when that setting is on, and the current episode is retagged to 0 if it has this id.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class RemoveSingleItemTask extends SafeAsyncTask {

  final String itemId;
  final PlaylistFragment fragment;

  RemoveSingleItemTask(PlaylistFragment paramPlaylistFragment, String paramInt) {
    this.fragment = paramPlaylistFragment;
    this.itemId = paramInt;
  }

  protected Boolean removeInBackground(final Void... paramVarArgs) {
    try {
      // Wraps the single id in a one-element list so the collection-based database calls can be
      // reused. The loop therefore builds exactly one reference.
      Collection localArrayList = new ArrayList();
      localArrayList.add(this.itemId);
      Collection refs = new ArrayList();
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        String episodeId = (String) localIterator.next();
        // Tag id 0 is the same value the tag delete task moves entries to.
        PlaylistRef localObject = new PlaylistRef(episodeId, 0L);
        refs.add(localObject);
      }
      DatabaseManager.INSTANCE.playlistDb.addItems(refs);
      DatabaseManager.INSTANCE.episodeDb.setHiddenForAll(localArrayList, false);
      if (AppSettings.getStartDownloadOnAdd()) {
        // Runs only when the start-download-on-add setting is on.
        DownloadListManager.INSTANCE.removeStaleDownloads(new String[]{itemId});
      }

      Episode localEpisode = Episode.getInstance();
      if ((localEpisode != null) && (itemId != null)) {
        String str = localEpisode.getUuid();
        if ((str != null) && (str.equals(itemId))) {
          // Keeps the in-memory current episode in step with the database for this id.
          localEpisode.setPlaylistTagUUID(0L);
        }
      }

    } catch (Exception localException) {
      localException.printStackTrace();
    }
    // Always returns null, and onRemoveDone ignores the value.
    return null;
  }

  protected void onRemoveDone(Boolean paramBoolean) {
    this.fragment.restartLoading();
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return removeInBackground();
  }

  protected void onPostExecute(Object paramObject) {
    onRemoveDone((Boolean) paramObject);
  }
}
