/*
 * When a selection is confirmed, passes the shared adapter's currently selected items and the
 * given ids to the fragment's updateItemIds.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;

class ItemRemovalCallback implements SelectionCallback {

  final PlaylistFragment fragment;

  ItemRemovalCallback(PlaylistFragment paramPlaylistFragment) {
    this.fragment = paramPlaylistFragment;
  }

  @Override
  public void onSelected(final long... paramVarArgs) {
    final Collection localCollection = EpisodeListAdapter3.getSelectionManager().getSelectedItems();
    fragment.updateItemIds(localCollection, paramVarArgs);
  }
}
