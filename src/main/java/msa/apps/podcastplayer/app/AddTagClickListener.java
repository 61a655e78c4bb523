/*
 * Opens the activity's add-tag dialog when the view is clicked. The clicked view itself is not
 * used.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class AddTagClickListener implements View.OnClickListener {
  final PlaylistTagsEditActivity activity;

  AddTagClickListener(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onClick(View paramView) {
    this.activity.showAddTagDialog();
  }
}
