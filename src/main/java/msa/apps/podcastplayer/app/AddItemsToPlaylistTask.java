/*
 * Adds episodes to playlist tags off the UI thread, then refreshes the playlist screen. The
 * background step writes one reference for each pairing of an episode id in items with a tag id in
 * ids. It can also unhide those episodes and hand them to the download manager, and it retags the
 * current episode if that episode is among them. The UI step clears the shared selection, reloads
 * the fragment's list and updates its header.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;

class AddItemsToPlaylistTask extends SafeAsyncTask {
  final Collection items;
  final PlaylistFragment fragment;
  final long[] ids;
  AddItemsToPlaylistTask(PlaylistFragment paramPlaylistFragment, Collection paramCollection, long[] paramArrayOfLong) {
    this.fragment = paramPlaylistFragment;
    this.items = paramCollection;
    this.ids = paramArrayOfLong;
  }

  protected Boolean insertInBackground(final Void... paramVarArgs) {
    long l = AppSettings.getPlaylistTagUuid();

    try {
      // This is a cross product of the two inputs: 2 episode ids and 3 tag ids give 6 references,
      // all written in one addItems call.
      Collection localArrayList = new ArrayList();
      Iterator localIterator = items.iterator();
      while (localIterator.hasNext()) {
        String s = (String) localIterator.next();
        for (long id : ids) {
          PlaylistRef localObject = new PlaylistRef(s, id);
          localArrayList.add(localObject);
        }
      }
      DatabaseManager.INSTANCE.playlistDb.addItems(localArrayList);

      // The unhide and download steps run only when the stored playlist tag value equals 1.
      if (l == 1L) {
        DatabaseManager.INSTANCE.episodeDb.setHiddenForAll(items, false);
        if (AppSettings.getStartDownloadOnAdd()) {
          DownloadListManager.INSTANCE.removeStaleDownloads((String[]) items.toArray(new String[items.size()]));
        }

      }
      Episode localEpisode = Episode.getInstance();
      if ((localEpisode != null) && (items != null)) {
        String str = localEpisode.getUuid();
        if ((str != null) && (items.contains(str))) {
          // Takes the first tag id. An empty ids array throws here, after the database write, and
          // the exception is only printed.
          localEpisode.setPlaylistTagUUID(ids[0]);
        }
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }


    return null;
  }

  protected void onInsertDone(Boolean paramBoolean) {
    EpisodeListAdapter3.getSelectionManager().clearSelection();
    this.fragment.restartLoading();
    this.fragment.updateHeaderText();
  }

  /**
   * Runs insertInBackground with no arguments. The result is always null, and onInsertDone ignores
   * it.
   */
  protected Object doInBackground(Object[] paramArrayOfObject) {
    return insertInBackground();
  }

  protected void onPostExecute(Object paramObject) {
    onInsertDone((Boolean) paramObject);
  }
}
