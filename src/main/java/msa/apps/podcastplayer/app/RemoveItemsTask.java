/*
 * Hides episodes in the episode table and, when deleteFiles is set, also deletes their downloads
 * and playlist entries. It then restarts the fragment's loader to show the change.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.playlist.PlaylistManager;

class RemoveItemsTask extends SafeAsyncTask<Void, Void, Boolean> {
  final Collection items;
  final EpisodeListFragment fragment;
  final boolean deleteFiles;

  RemoveItemsTask(EpisodeListFragment fragment, Collection items, boolean deleteFiles) {
    super();
    this.fragment = fragment;
    this.items = items;
    this.deleteFiles = deleteFiles;
  }

  protected Boolean removeItems(Void... voids) {
    try {
      // A failure here is printed and does not stop the optional deletion below.
      DatabaseManager.INSTANCE.episodeDb.setHiddenForAll(items, true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // This branch is outside the try, so an exception from the download or playlist deletion
    // leaves the method rather than being printed.
    if (deleteFiles) {
      // This array conversion requires every item to be a String.
      DownloadListManager.INSTANCE
          .deleteDownloads((String[]) items.toArray(new String[items
              .size()]));
      PlaylistManager.INSTANCE.deletePlaylists(items);
    }
    return true;
  }

  protected void onItemsRemoved(Boolean result) {
    try {
      this.fragment.restartLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  protected Boolean doInBackground(Void... voids) {
    return removeItems(voids);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    onItemsRemoved(result);
  }
}
