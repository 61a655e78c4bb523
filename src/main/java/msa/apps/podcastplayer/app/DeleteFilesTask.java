/*
 * Hands a set of episode ids to the download manager in the background. It then refreshes those
 * same rows in the fragment's adapter on the UI thread.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;

class DeleteFilesTask extends SafeAsyncTask {


  final Collection paths;
  final PlaylistFragment fragment;

  DeleteFilesTask(PlaylistFragment paramPlaylistFragment, Collection paramCollection) {
    this.fragment = paramPlaylistFragment;
    this.paths = paramCollection;
  }

  protected Void deleteInBackground(final Void... paramVarArgs) {
    try {
      // Copies the collection into a String array, so every element must be a String.
      DownloadListManager.INSTANCE.removeStaleDownloads((String[]) paths.toArray(new String[paths.size()]));
    } catch (Exception localException) {
      localException.printStackTrace();
    }

    return null;
  }

  protected void onDeleteDone(Void paramVoid) {
    // Refreshes the rows even if the background call failed.
    this.fragment.playlistAdapter.refreshItems(paths);
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return deleteInBackground();
  }

  protected void onPostExecute(Object paramObject) {
    onDeleteDone((Void) paramObject);
  }

}
