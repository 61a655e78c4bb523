/*
 * Dialog button handler for editing an existing tag. It trims the text field and passes the new
 * name to the activity's saveTag, along with the tag and the adapter position captured when the
 * dialog was built.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

import msa.apps.podcastplayer.playlist.Playlist;

class AddTagDialogListener implements DialogInterface.OnClickListener {

  final EditText input;
  final int position;
  final Playlist tag;
  final PlaylistTagsEditActivity activity;

  AddTagDialogListener(PlaylistTagsEditActivity paramPlaylistTagsEditActivity, EditText paramEditText, int paramInt, Playlist paramPlaylist) {
    this.activity = paramPlaylistTagsEditActivity;
    this.input = paramEditText;
    this.position = paramInt;
    this.tag = paramPlaylist;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    try {
      String str = this.input.getText().toString().trim();
      // Input of only spaces trims to an empty string and is dropped, so the tag keeps its old
      // name.
      if ((str != null) && (str.length() > 0))
        activity.saveTag(this.position, str, this.tag);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
