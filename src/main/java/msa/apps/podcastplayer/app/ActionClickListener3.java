/*
 * Forwards a click to the tag edit activity's delete handler, passing along the clicked view. Any
 * exception from that handler is printed and swallowed.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ActionClickListener3 implements View.OnClickListener {


  final PlaylistTagsEditActivity activity;

  ActionClickListener3(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onClick(View paramView) {
    try {
      this.activity.onDeleteClicked(paramView);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
