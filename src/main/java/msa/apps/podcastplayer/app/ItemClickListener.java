/*
 * Opens the activity's edit dialog for the tag and position this listener was created with when
 * its row was bound.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.playlist.Playlist;

class ItemClickListener implements View.OnClickListener {

  final int position;
  final Playlist tag;
  final TagListAdapter adapter;

  ItemClickListener(TagListAdapter adapter, int paramInt, Playlist paramPlaylist) {
    this.adapter = adapter;
    this.position = paramInt;
    this.tag = paramPlaylist;
  }

  @Override
  public void onClick(View paramView) {
    adapter.activity.showEditTagDialog(position, tag);
  }
}
