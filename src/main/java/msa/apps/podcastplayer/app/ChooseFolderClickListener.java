/*
 * Opens a directory picker on click, and a FolderChosenCallback built around this listener writes
 * the picked path into the held EditText.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.EditText;

import msa.apps.podcastplayer.app.dialog.DirectoryPickerDialog;

class ChooseFolderClickListener implements View.OnClickListener {

  final EditText text;

  final PodcastSettingsFragment fragment;

  ChooseFolderClickListener(PodcastSettingsFragment fragment, EditText text) {
    super();
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(View view) {
    DirectoryPickerDialog dialog = 
      new DirectoryPickerDialog(fragment.getActivity(), 
                                new FolderChosenCallback(this));
    dialog.show();
    // -1 is MATCH_PARENT, so once shown the dialog window fills the screen in both width and
    // height.
    dialog.getWindow().setLayout(-1, -1);
  }

}
