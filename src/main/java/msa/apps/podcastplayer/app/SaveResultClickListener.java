/*
 * Closes the tag edit screen with RESULT_OK (-1) and a tag_data_changed extra. The extra is true
 * only if a tag delete has set the pending action.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.view.View;

class SaveResultClickListener implements View.OnClickListener {
  final PlaylistTagsEditActivity activity;

  SaveResultClickListener(PlaylistTagsEditActivity paramPlaylistTagsEditActivity) {
    this.activity = paramPlaylistTagsEditActivity;
  }

  @Override
  public void onClick(View paramView) {
    Intent localIntent = new Intent();
    boolean flag = false;
    if (this.activity.pendingAction == TagEditAction.DELETE)
      flag = true;
    localIntent.putExtra("tag_data_changed", flag);
    // The result is set before finish so the calling screen receives it.
    this.activity.setResult(-1, localIntent);
    this.activity.finish();
  }
}
