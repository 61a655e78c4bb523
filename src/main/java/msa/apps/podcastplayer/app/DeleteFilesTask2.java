/*
 * Deletes the downloaded files for a set of episode uuids in the background, then refreshes the
 * fragment's adapter, clears the list and updates the count badge.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;

class DeleteFilesTask2 extends SafeAsyncTask<Void, Void, Void> {
  final Collection items;
  final EpisodeListFragment fragment;

  DeleteFilesTask2(EpisodeListFragment fragment, Collection items) {
    super();
    this.fragment = fragment;
    this.items = items;
  }

  protected Void deleteInBackground(Void... voids) {
    try {
      // Every item must be a String; any other element makes toArray throw ArrayStoreException,
      // which is caught, and the method still returns normally.
      DownloadListManager.INSTANCE.deleteFiles((String[]) items.toArray((new String[items.size()])));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  protected void onDeleteFinished(Void result) {
    this.fragment.updateAdapterData(this.fragment.getEpisodeList());
    this.fragment.clearList();
    this.fragment.updateCountBadge();
  }

  @Override
  protected Void doInBackground(Void... voids) {
    return deleteInBackground(voids);
  }

  @Override
  protected void onPostExecute(Void result) {
    onDeleteFinished(result);
  }
}
