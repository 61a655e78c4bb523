/*
 * Calls the fragment's addItemsToQueue for the given items and flag on a background thread. Then,
 * on the UI thread, it unselects just those items, reloads the list, updates the header and
 * collapses the panel.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;

class SetItemsFlagTask extends SafeAsyncTask {

  final Collection items;
  final boolean flag;
  final PlaylistFragment fragment;

  SetItemsFlagTask(PlaylistFragment paramPlaylistFragment, Collection paramCollection, boolean paramBoolean) {
    this.fragment = paramPlaylistFragment;
    this.items = paramCollection;
    this.flag = paramBoolean;
  }


  protected Boolean applyInBackground(final Void... paramVarArgs) {
    // Runs off the UI thread and always returns null.
    fragment.addItemsToQueue(items, flag);
    return null;
  }

  protected void onApplyDone(Boolean paramBoolean) {
    // Unselects only the processed items, so any other selection is kept.
    EpisodeListAdapter3.getSelectionManager().unselectItems(items);
    this.fragment.restartLoading();
    this.fragment.updateHeaderText();
    this.fragment.onPanelCollapsed();
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return applyInBackground((Void[]) paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onApplyDone((Boolean) paramObject);
  }
}
