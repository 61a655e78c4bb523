/*
 * Dialog button handler that reads the text field, trims it and asks the activity to add a tag
 * with that name. Empty or whitespace-only input adds nothing, and any exception is printed and
 * swallowed.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.EditText;

class AddTagConfirmListener implements DialogInterface.OnClickListener {
  final EditText input;
  final PlaylistTagsEditActivity activity;

  AddTagConfirmListener(PlaylistTagsEditActivity activity, EditText paramEditText) {
    this.activity = activity;
    this.input = paramEditText;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    try {
      String str = this.input.getText().toString().trim();
      if ((str != null) && (str.length() > 0)) {
        this.activity.addTag(str);
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
